// Stand-in for the host: AdvancementEvent (skeleton).
package net.minecraftforge.event.entity.player;

import net.minecraft.advancements.Advancement;

public class AdvancementEvent extends PlayerEvent {
    public AdvancementEvent() { }
    public Advancement getAdvancement() { return null; }
    public static class AdvancementEarnEvent extends AdvancementEvent {
        public AdvancementEarnEvent() { }
    }
}
