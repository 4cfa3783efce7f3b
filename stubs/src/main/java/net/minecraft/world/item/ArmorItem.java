// Stand-in for the host: ArmorItem (skeleton).
package net.minecraft.world.item;


public class ArmorItem extends Item {
    public ArmorItem() { }
}
