// Stand-in for the host: SmeltingRecipe — a furnace recipe: one ingredient cooked into a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmeltingRecipe implements Recipe<Container> {
    public final Ingredient input;
    public final ItemStack result;
    /**
     * The cooking time is discarded and no experience is kept, unlike Minecraft's furnace recipe,
     * which stores both.
     */
    public SmeltingRecipe(ResourceLocation id, Ingredient input, ItemStack result, int cookingTime) { this.input = input; this.result = result; }
    public RecipeType<?> m_6671_() { return RecipeType.f_44108_; }
    public NonNullList<Ingredient> m_7527_() { NonNullList<Ingredient> l = NonNullList.m_122779_(); l.add(input); return l; }
    public ItemStack m_8043_(RegistryAccess access) { return result; }
    public boolean m_8004_(int w, int h) { return true; }
    public boolean m_5818_(Container c, Level level) { return input.test(c.m_8020_(0)); }
}
