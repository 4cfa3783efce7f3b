// Stand-in for the host: Enemy (skeleton).
package net.minecraft.world.entity.monster;


public interface Enemy {
}
