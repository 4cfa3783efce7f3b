// Stand-in for the host: ForgeGui (the in-game HUD that draws the overlays).
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
