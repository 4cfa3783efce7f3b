// Stand-in for the host: BlockTags (skeleton).
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public class BlockTags {
    public BlockTags() { }
    public static TagKey<Block> f_13027_;
    public static TagKey<Block> f_13029_;
    public static TagKey<Block> f_13035_;
    public static TagKey<Block> f_13037_;
    public static TagKey<Block> f_13041_;
    public static TagKey<Block> f_13047_;
    public static TagKey<Block> f_13061_;
    public static TagKey<Block> f_13062_;
    public static TagKey<Block> f_13076_;
    public static TagKey<Block> f_13077_;
    public static TagKey<Block> f_13078_;
    public static TagKey<Block> f_13104_;
    public static TagKey<Block> f_13106_;
    public static TagKey<Block> f_13113_;
    public static TagKey<Block> f_144274_;
    public static TagKey<Block> f_144275_;
    public static TagKey<Block> f_144279_;
    public static TagKey<Block> f_144280_;
    public static TagKey<Block> f_144281_;
    public static TagKey<Block> f_144283_;
    public static TagKey<Block> f_198156_;
    public static TagKey<Block> LOGS;
}
