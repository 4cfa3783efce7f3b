// Stand-in for the host: BannerBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BannerBlock extends Block {
    public BannerBlock() { }
    public static IntegerProperty f_49007_;
}
