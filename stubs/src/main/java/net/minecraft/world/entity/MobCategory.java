// Stand-in for the host: MobCategory (skeleton).
package net.minecraft.world.entity;


public enum MobCategory {
    MONSTER;
}
