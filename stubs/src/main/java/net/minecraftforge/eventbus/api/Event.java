// Stand-in for the host: Event (skeleton).
package net.minecraftforge.eventbus.api;


public class Event {
    public Event() { }
    public void setCanceled(boolean a0) { }
}
