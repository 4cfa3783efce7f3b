// Stand-in for the host: ItemTags (skeleton).
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public class ItemTags {
    public ItemTags() { }
    public static TagKey<Item> f_13145_;
    public static TagKey<Item> f_13146_;
    public static TagKey<Item> f_13148_;
    public static TagKey<Item> f_13155_;
    public static TagKey<Item> f_13157_;
    public static TagKey<Item> f_13167_;
    public static TagKey<Item> f_13168_;
    public static TagKey<Item> f_13170_;
    public static TagKey<Item> f_13173_;
    public static TagKey<Item> f_13174_;
    public static TagKey<Item> f_13175_;
    public static TagKey<Item> f_13176_;
    public static TagKey<Item> f_13177_;
    public static TagKey<Item> f_13178_;
    public static TagKey<Item> f_13191_;
    public static TagKey<Item> f_215867_;
    public static TagKey<Item> f_244389_;
    public static TagKey<Item> f_254662_;
}
