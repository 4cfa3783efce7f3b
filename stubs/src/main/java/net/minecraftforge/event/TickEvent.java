// Stand-in for the host: TickEvent (skeleton).
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public TickEvent() { }
    public TickEvent.Phase phase;
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent() { }
    }
    public enum Phase {
        END;
    }
    public static class RenderTickEvent extends TickEvent {
        public RenderTickEvent() { }
    }
    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent() { }
        public MinecraftServer getServer() { return null; }
    }
}
