// Stand-in for the host: StackedContents (skeleton).
package net.minecraft.world.entity.player;

import it.unimi.dsi.fastutil.ints.IntList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

public class StackedContents {
    public StackedContents() { }
    public void m_36466_(ItemStack a0) { }
    public boolean m_36475_(CraftingRecipe a0, IntList a1) { return false; }
}
