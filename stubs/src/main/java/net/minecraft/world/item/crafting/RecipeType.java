// Stand-in for the host: RecipeType (skeleton).
package net.minecraft.world.item.crafting;


public class RecipeType<T> {
    public RecipeType() { }
    public static RecipeType<CraftingRecipe> f_44107_;
    public static RecipeType<SmeltingRecipe> f_44108_;
}
