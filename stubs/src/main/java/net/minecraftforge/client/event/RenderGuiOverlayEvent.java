// Stand-in for the host: RenderGuiOverlayEvent (skeleton).
package net.minecraftforge.client.event;

import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    public RenderGuiOverlayEvent() { }
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre() { }
        public NamedGuiOverlay getOverlay() { return null; }
    }
}
