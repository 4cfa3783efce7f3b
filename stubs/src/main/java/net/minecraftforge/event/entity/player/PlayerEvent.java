// Stand-in for the host: PlayerEvent (skeleton).
package net.minecraftforge.event.entity.player;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public PlayerEvent() { }
    public Player getEntity() { return null; }
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        public PlayerChangedDimensionEvent() { }
        public ResourceKey<Level> getTo() { return null; }
    }
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent() { }
    }
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent() { }
    }
    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent() { }
        public boolean isEndConquered() { return false; }
    }
}
