// Stand-in for the host: VanillaGuiOverlay (skeleton).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    TITLE_TEXT;
    public ResourceLocation id() { return null; }
}
