// Stand-in for the host: VanillaGuiOverlay (ids of the vanilla HUD overlays the mod names).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    HOTBAR("hotbar"), TITLE_TEXT("title_text");

    public final ResourceLocation id;

    VanillaGuiOverlay(String id) { this.id = new ResourceLocation(id); }

    public ResourceLocation id() { return id; }
}
