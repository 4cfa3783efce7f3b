// Stand-in for the host: RecipeManager — the crafting and smelting recipes read from the stand-in's standin/recipes.json.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Every recipe is read once, at construction, from one bundled JSON file keyed by recipe path.
 * Minecraft's manager instead loads recipes from data packs on each reload. A missing or malformed
 * file here throws IllegalStateException.
 */
public class RecipeManager {
    public final List<Recipe<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        Object init = net.minecraft.world.item.Items.f_41852_;
        try (Reader r = new InputStreamReader(RecipeManager.class.getResourceAsStream("/standin/recipes.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) recipes.add(parse(new ResourceLocation("minecraft", e.getKey()), e.getValue().getAsJsonObject()));
        } catch (Exception e) {
            throw new IllegalStateException("standin/recipes.json: " + e, e);
        }
    }
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return m_44013_(type).stream().filter(r -> r.m_5818_(container, level)).findFirst();
    }

    private static Recipe<?> parse(ResourceLocation id, JsonObject o) {
        JsonObject res = o.getAsJsonObject("result");
        ItemStack result = new ItemStack(item(res.get("item").getAsString()), res.has("count") ? res.get("count").getAsInt() : 1);
        String type = o.get("type").getAsString();
        // Any type other than smelting or crafting_shapeless is parsed as a shaped pattern.
        // Experience is never read, and SmeltingRecipe drops the cooking time.
        if (type.equals("smelting")) return new SmeltingRecipe(id, ingredient(o.get("ingredient")), result, o.has("cookingtime") ? o.get("cookingtime").getAsInt() : 200);
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        if (type.equals("crafting_shapeless")) {
            for (JsonElement e : o.getAsJsonArray("ingredients")) list.add(ingredient(e));
            return new CraftingRecipe.Data(id, list, 0, 0, result);
        }
        JsonArray pattern = o.getAsJsonArray("pattern");
        int w = pattern.get(0).getAsString().length();
        for (JsonElement row : pattern) {
            for (char c : row.getAsString().toCharArray()) list.add(c == ' ' ? Ingredient.f_43901_ : ingredient(o.getAsJsonObject("key").get(String.valueOf(c))));
        }
        return new CraftingRecipe.Data(id, list, w, pattern.size(), result);
    }
    private static Ingredient ingredient(JsonElement e) {
        if (e.isJsonArray()) {
            List<Item> items = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) items.add(item(x.getAsJsonObject().get("item").getAsString()));
            return new Ingredient(items, null);
        }
        JsonObject o = e.getAsJsonObject();
        if (o.has("tag")) return new Ingredient(List.of(), TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(o.get("tag").getAsString())));
        return new Ingredient(List.of(item(o.get("item").getAsString())), null);
    }
    private static Item item(String id) { return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)); }
}
