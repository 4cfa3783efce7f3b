// Stand-in for the host: Tags, Forge's common tag keys (forge:ores, forge:ores/diamond, forge:bosses ...).
package net.minecraftforge.common;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public class Tags {
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> tag(ResourceKey<? extends Registry<T>> registry, String name) {
        return (TagKey<T>) TagKey.m_203882_(registry, new ResourceLocation("forge:" + name));
    }
    public static class Blocks {
        public static final TagKey<Block> GRAVEL = tag(Registries.f_256747_, "gravel");
        public static final TagKey<Block> SANDSTONE = tag(Registries.f_256747_, "sandstone");
        public static final TagKey<Block> ORES = tag(Registries.f_256747_, "ores");
        public static final TagKey<Block> ORES_COAL = tag(Registries.f_256747_, "ores/coal");
        public static final TagKey<Block> ORES_COPPER = tag(Registries.f_256747_, "ores/copper");
        public static final TagKey<Block> ORES_DIAMOND = tag(Registries.f_256747_, "ores/diamond");
        public static final TagKey<Block> ORES_EMERALD = tag(Registries.f_256747_, "ores/emerald");
        public static final TagKey<Block> ORES_GOLD = tag(Registries.f_256747_, "ores/gold");
        public static final TagKey<Block> ORES_IRON = tag(Registries.f_256747_, "ores/iron");
        public static final TagKey<Block> ORES_LAPIS = tag(Registries.f_256747_, "ores/lapis");
        public static final TagKey<Block> ORES_NETHERITE_SCRAP = tag(Registries.f_256747_, "ores/netherite_scrap");
        public static final TagKey<Block> ORES_QUARTZ = tag(Registries.f_256747_, "ores/quartz");
        public static final TagKey<Block> ORES_REDSTONE = tag(Registries.f_256747_, "ores/redstone");
    }
    public static class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES = tag(Registries.f_256939_, "bosses");
    }
}
