// Stand-in for the host: ServerLifecycleEvent (skeleton).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerLifecycleEvent extends Event {
    public ServerLifecycleEvent() { }
    public MinecraftServer getServer() { return null; }
}
