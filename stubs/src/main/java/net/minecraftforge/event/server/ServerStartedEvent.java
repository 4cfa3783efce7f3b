// Stand-in for the host: ServerStartedEvent (skeleton).
package net.minecraftforge.event.server;


public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent() { }
}
