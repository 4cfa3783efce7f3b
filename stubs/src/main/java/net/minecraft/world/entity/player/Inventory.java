// Stand-in for the host: Inventory (skeleton).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public Inventory() { }
    public NonNullList<ItemStack> f_35974_;
    public void m_150079_(ItemStack a0) { }
    public boolean m_36054_(ItemStack a0) { return false; }
    public boolean add(ItemStack a0) { return m_36054_(a0); }
}
