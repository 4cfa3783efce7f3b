// Stand-in for the host: StackedContents — counts plain item stacks by item id and finds which item fills each ingredient of a recipe.
package net.minecraft.world.entity.player;

import it.unimi.dsi.fastutil.ints.IntList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

/**
 * Checks a recipe by trying each ingredient's items in order with backtracking, unlike the game's
 * matching picker, and puts every count back after each try.
 */
public class StackedContents {
    public final Map<Integer, Integer> f_36451_ = new HashMap<>();

    public void m_36466_(ItemStack stack) {
        if (!stack.m_41619_() && !stack.m_41768_() && !stack.m_41793_() && !stack.m_41788_())
            f_36451_.merge(Item.m_41393_(stack.m_41720_()), stack.m_41613_(), Integer::sum);
    }

    public boolean m_36475_(Recipe<?> recipe, IntList output) {
        List<Ingredient> ingredients = recipe.m_7527_();
        int[] picked = new int[ingredients.size()];
        if (!pick(ingredients, 0, picked)) return false;
        if (output != null) {
            output.clear();
            for (int id : picked) output.add(id);
        }
        return true;
    }

    public boolean pick(List<Ingredient> ingredients, int i, int[] picked) {
        if (i == ingredients.size()) return true;
        picked[i] = 0;
        if (ingredients.get(i).m_43947_()) return pick(ingredients, i + 1, picked);
        for (int id : ingredients.get(i).m_43931_()) {
            int have = f_36451_.getOrDefault(id, 0);
            if (have <= 0) continue;
            f_36451_.put(id, have - 1);
            picked[i] = id;
            boolean ok = pick(ingredients, i + 1, picked);
            f_36451_.put(id, have);
            if (ok) return true;
        }
        return false;
    }
}
