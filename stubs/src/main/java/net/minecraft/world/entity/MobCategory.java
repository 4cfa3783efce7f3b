// Stand-in for the host: MobCategory — the spawn category of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * The game has more categories than these three, such as AMBIENT and WATER_CREATURE.
     */
    MONSTER, CREATURE, MISC;
}
