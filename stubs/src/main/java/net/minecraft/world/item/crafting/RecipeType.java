// Stand-in for the host: RecipeType — the kind of a recipe (crafting, smelting).
package net.minecraft.world.item.crafting;

public class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>("crafting");
    public static final RecipeType<SmeltingRecipe> f_44108_ = new RecipeType<>("smelting");
    public final String id;
    public RecipeType(String id) { this.id = id; }
    public String toString() { return id; }
}
