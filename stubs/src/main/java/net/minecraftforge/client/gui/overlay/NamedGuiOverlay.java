// Stand-in for the host: NamedGuiOverlay (skeleton).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public class NamedGuiOverlay {
    public NamedGuiOverlay() { }
    public ResourceLocation id() { return null; }
}
