// Stand-in for the host: RenderGuiEvent (skeleton).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    public RenderGuiEvent() { }
    public static class Pre extends RenderGuiEvent {
        public Pre() { }
    }
}
