// Stand-in for the host: Recipe (skeleton).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public interface Recipe {
    default boolean m_142505_() { return false; }
    default boolean m_5598_() { return false; }
    default NonNullList<Ingredient> m_7527_() { return null; }
    default boolean m_8004_(int a0, int a1) { return false; }
    default ItemStack m_8043_(RegistryAccess a0) { return null; }
}
