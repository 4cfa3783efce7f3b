// Stand-in for the host: PathfinderMob (skeleton).
package net.minecraft.world.entity;


public class PathfinderMob extends Mob {
    public PathfinderMob() { }
}
