// Stand-in for the host: AbstractVillager (skeleton).
package net.minecraft.world.entity.npc;


public class AbstractVillager {
    public AbstractVillager() { }
}
