// Stand-in for the host: Overlay (skeleton).
package net.minecraft.client.gui.screens;


public class Overlay {
    public Overlay() { }
}
