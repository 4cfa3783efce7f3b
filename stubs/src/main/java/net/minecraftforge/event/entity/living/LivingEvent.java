// Stand-in for the host: LivingEvent (skeleton).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingEvent {
    public LivingEvent() { }
    public LivingEntity getEntity() { return null; }
}
