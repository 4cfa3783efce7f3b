// Stand-in for the host: LivingHurtEvent (skeleton).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;

public class LivingHurtEvent extends LivingEvent {
    public LivingHurtEvent() { }
    public float getAmount() { return 0f; }
    public DamageSource getSource() { return null; }
}
