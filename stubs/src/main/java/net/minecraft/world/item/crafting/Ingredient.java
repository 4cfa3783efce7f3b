// Stand-in for the host: Ingredient (skeleton).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class Ingredient {
    public Ingredient() { }
    public ItemStack[] m_43908_() { return null; }
    public boolean m_43947_() { return false; }
    public boolean test(ItemStack a0) { return false; }
}
