// Stand-in for the host: EventPriority (skeleton).
package net.minecraftforge.eventbus.api;


public enum EventPriority {
    LOW;
}
