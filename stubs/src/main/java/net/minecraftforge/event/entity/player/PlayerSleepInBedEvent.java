// Stand-in for the host: PlayerSleepInBedEvent (skeleton).
package net.minecraftforge.event.entity.player;


public class PlayerSleepInBedEvent extends PlayerEvent {
    public PlayerSleepInBedEvent() { }
}
