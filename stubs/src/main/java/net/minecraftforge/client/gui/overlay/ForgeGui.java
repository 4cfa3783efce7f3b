// Stand-in for the host: ForgeGui (skeleton).
package net.minecraftforge.client.gui.overlay;


public class ForgeGui {
    public ForgeGui() { }
}
