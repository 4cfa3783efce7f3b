// Stand-in for the host: ServerStoppedEvent (skeleton).
package net.minecraftforge.event.server;


public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent() { }
}
