// Stand-in for the host: RenderGuiEvent (posted around drawing the HUD each frame).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderGuiEvent extends Event {
    public static class Pre extends RenderGuiEvent {
    }
}
