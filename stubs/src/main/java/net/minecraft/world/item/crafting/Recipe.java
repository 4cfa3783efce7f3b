// Stand-in for the host: Recipe — a recipe read from the stand-in's recipe file: ingredients, result, type.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    RecipeType<?> m_6671_();
    NonNullList<Ingredient> m_7527_();
    ItemStack m_8043_(RegistryAccess access);
    boolean m_8004_(int width, int height);
    boolean m_5818_(C container, Level level);
    default boolean m_5598_() { return false; }
    /**
     * Here every ingredient must be empty; Minecraft's default needs only one.
     */
    default boolean m_142505_() { return m_7527_().stream().allMatch(Ingredient::m_43947_); }
}
