// Stand-in for the host: TitleScreen (skeleton).
package net.minecraft.client.gui.screens;


public class TitleScreen {
    public TitleScreen() { }
}
