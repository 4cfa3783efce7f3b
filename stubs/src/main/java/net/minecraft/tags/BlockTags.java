// Stand-in for the host: BlockTags, the vanilla block tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

/**
 * Declares only the block tags the mod checks, where the game's class holds many more; LOGS is a
 * second name for the logs key.
 */
public class BlockTags {
    public static final TagKey<Block> f_13027_ = create("warped_stems");
    public static final TagKey<Block> f_13029_ = create("sand");
    public static final TagKey<Block> f_13035_ = create("leaves");
    public static final TagKey<Block> f_13037_ = create("small_flowers");
    public static final TagKey<Block> f_13041_ = create("flowers");
    public static final TagKey<Block> f_13047_ = create("ice");
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    public static final TagKey<Block> f_13062_ = create("base_stone_nether");
    public static final TagKey<Block> f_13076_ = create("fire");
    public static final TagKey<Block> f_13077_ = create("nylium");
    public static final TagKey<Block> f_13078_ = create("wart_blocks");
    public static final TagKey<Block> f_13104_ = create("saplings");
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_13113_ = create("crimson_stems");
    public static final TagKey<Block> f_144274_ = create("dirt");
    public static final TagKey<Block> f_144275_ = create("cave_vines");
    public static final TagKey<Block> f_144279_ = create("snow");
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    public static final TagKey<Block> f_144281_ = create("mineable/hoe");
    public static final TagKey<Block> f_144283_ = create("mineable/shovel");
    public static final TagKey<Block> f_198156_ = create("terracotta");
    public static final TagKey<Block> LOGS = f_13106_;

    private static TagKey<Block> create(String id) { return TagKey.of(Registries.f_256747_, id); }
}
