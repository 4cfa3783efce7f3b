// Stand-in for the host: FlyingMob (skeleton).
package net.minecraft.world.entity;


public class FlyingMob extends Mob {
    public FlyingMob() { }
}
