// Stand-in for the host: CraftingRecipe (skeleton).
package net.minecraft.world.item.crafting;


public interface CraftingRecipe extends Recipe {
}
