// Stand-in for the host: Villager (skeleton).
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;

public class Villager extends AbstractVillager {
    public Villager() { }
    public CompoundTag getPersistentData() { return null; }
}
