// Stand-in for the host: RegisterGuiOverlaysEvent (collects HUD overlays by id, in drawing order, for the start class to render).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) { overlays.put(id, overlay); }
}
