// Stand-in for the host: BuiltInRegistries (skeleton).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    public BuiltInRegistries() { }
    public static DefaultedRegistry<EntityType<?>> f_256780_;
    public static DefaultedRegistry<Block> f_256975_;
    public static DefaultedRegistry<Item> f_257033_;
}
