// Stand-in for the host: FarmBlock — farmland with its moisture.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FarmBlock extends Block {
    public static final IntegerProperty f_53243_ = new IntegerProperty("moisture", 0, 7);
    public FarmBlock() { prop(f_53243_, 0).shape(PARTIAL).h(0.6F).tool("shovel", 0, false).soil(); }
}
