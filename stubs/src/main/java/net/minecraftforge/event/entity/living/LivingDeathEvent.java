// Stand-in for the host: LivingDeathEvent (skeleton).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;

public class LivingDeathEvent extends LivingEvent {
    public LivingDeathEvent() { }
    public DamageSource getSource() { return null; }
}
