// Stand-in for the host: Ingredient — the items (listed, or an item tag) a recipe slot accepts.
package net.minecraft.world.item.crafting;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), null);
    public final List<Item> items;
    public final TagKey<Item> tag;
    public Ingredient(List<Item> items, TagKey<Item> tag) { this.items = items; this.tag = tag; }
    public List<Item> items() {
        if (tag == null) return items;
        List<Item> out = new ArrayList<>();
        BuiltInRegistries.f_257033_.m_203431_(tag).ifPresent(set -> set.forEach(h -> out.add(h.m_203334_())));
        return out;
    }
    public ItemStack[] m_43908_() { return items().stream().map(ItemStack::new).toArray(ItemStack[]::new); }
    public boolean m_43947_() { return items().isEmpty(); }
    /**
     * An empty ingredient tested against an empty stack gives false here, whereas Minecraft's
     * Ingredient gives true.
     */
    public boolean test(ItemStack s) { return s != null && !s.m_41619_() && items().contains(s.m_41720_()); }
    public IntList m_43931_() {
        IntList ids = new IntArrayList();
        for (Item i : items()) ids.add(Item.m_41393_(i));
        return ids;
    }
}
