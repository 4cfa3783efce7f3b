// Stand-in for the host: MobEffect (skeleton).
package net.minecraft.world.effect;


public class MobEffect {
    public MobEffect() { }
}
