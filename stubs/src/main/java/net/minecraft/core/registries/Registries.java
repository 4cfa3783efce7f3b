// Stand-in for the host: Registries (skeleton).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Registries {
    public Registries() { }
    public static ResourceKey<Registry<Block>> f_256747_;
    public static ResourceKey<Registry<Level>> f_256858_;
    public static ResourceKey<Registry<Item>> f_256913_;
    public static ResourceKey<Registry<EntityType<?>>> f_256939_;
    public static ResourceKey<Registry<Level>> DIMENSION;  // Mojang name of f_256858_
}
