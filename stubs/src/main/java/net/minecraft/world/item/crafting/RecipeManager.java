// Stand-in for the host: RecipeManager (skeleton).
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;

public class RecipeManager {
    public RecipeManager() { }
    public List<CraftingRecipe> m_44013_(RecipeType<CraftingRecipe> a0) { return null; }
    public Optional<SmeltingRecipe> m_44015_(RecipeType<SmeltingRecipe> a0, SimpleContainer a1, ServerLevel a2) { return null; }
}
