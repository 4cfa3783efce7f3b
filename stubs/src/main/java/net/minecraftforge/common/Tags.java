// Stand-in for the host: Tags (skeleton).
package net.minecraftforge.common;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Tags {
    public Tags() { }
    public static class Blocks {
        public Blocks() { }
        public static TagKey<Block> GRAVEL;
        public static TagKey<Block> ORES;
        public static TagKey<Block> ORES_COAL;
        public static TagKey<Block> ORES_COPPER;
        public static TagKey<Block> ORES_DIAMOND;
        public static TagKey<Block> ORES_EMERALD;
        public static TagKey<Block> ORES_GOLD;
        public static TagKey<Block> ORES_IRON;
        public static TagKey<Block> ORES_LAPIS;
        public static TagKey<Block> ORES_NETHERITE_SCRAP;
        public static TagKey<Block> ORES_QUARTZ;
        public static TagKey<Block> ORES_REDSTONE;
        public static TagKey<Block> SANDSTONE;
    }
    public static class EntityTypes {
        public EntityTypes() { }
        public static TagKey<EntityType<?>> BOSSES;
    }
}
