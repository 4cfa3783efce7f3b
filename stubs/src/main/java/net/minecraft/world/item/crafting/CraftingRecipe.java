// Stand-in for the host: CraftingRecipe — a shaped or shapeless crafting-grid recipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface CraftingRecipe extends Recipe<Container> {
    record Data(ResourceLocation id, NonNullList<Ingredient> ingredients, int width, int height, ItemStack result) implements CraftingRecipe {
        public RecipeType<?> m_6671_() { return RecipeType.f_44107_; }
        public NonNullList<Ingredient> m_7527_() { return ingredients; }
        public ItemStack m_8043_(RegistryAccess access) { return result; }
        public boolean m_8004_(int w, int h) { return width > 0 ? width <= w && height <= h : ingredients.size() <= w * h; }
        /**
         * Every recipe is matched as shapeless here, so grid positions are ignored; Minecraft's
         * shaped recipes require the pattern's layout or its mirror.
         */
        public boolean m_5818_(Container c, Level level) {
            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < c.m_6643_(); i++) if (!c.m_8020_(i).m_41619_()) items.add(c.m_8020_(i));
            for (Ingredient ing : ingredients) {
                if (ing.m_43947_()) continue;
                int i = 0;
                while (i < items.size() && !ing.test(items.get(i))) i++;
                if (i == items.size()) return false;
                items.remove(i);
            }
            return items.isEmpty();
        }
    }
}
