// Stand-in for the host: ItemTags, the vanilla item tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

/**
 * Declares only the item tags the mod checks, where the game's class holds many more.
 */
public class ItemTags {
    public static final TagKey<Item> f_13145_ = create("small_flowers");
    public static final TagKey<Item> f_13146_ = create("beds");
    public static final TagKey<Item> f_13148_ = create("tall_flowers");
    public static final TagKey<Item> f_13155_ = create("boats");
    public static final TagKey<Item> f_13157_ = create("signs");
    public static final TagKey<Item> f_13167_ = create("wool");
    public static final TagKey<Item> f_13168_ = create("planks");
    public static final TagKey<Item> f_13170_ = create("wooden_buttons");
    public static final TagKey<Item> f_13173_ = create("wooden_doors");
    public static final TagKey<Item> f_13174_ = create("wooden_stairs");
    public static final TagKey<Item> f_13175_ = create("wooden_slabs");
    public static final TagKey<Item> f_13176_ = create("wooden_fences");
    public static final TagKey<Item> f_13177_ = create("wooden_pressure_plates");
    public static final TagKey<Item> f_13178_ = create("wooden_trapdoors");
    public static final TagKey<Item> f_13191_ = create("banners");
    public static final TagKey<Item> f_215867_ = create("chest_boats");
    public static final TagKey<Item> f_244389_ = create("hanging_signs");
    public static final TagKey<Item> f_254662_ = create("fence_gates");

    private static TagKey<Item> create(String id) { return TagKey.of(Registries.f_256913_, id); }
}
