// Stand-in for the host: MobEffectInstance (skeleton).
package net.minecraft.world.effect;


public class MobEffectInstance {
    public MobEffectInstance() { }
    public MobEffectInstance(MobEffect a0, int a1, int a2, boolean a3, boolean a4) { }
}
