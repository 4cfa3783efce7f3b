// Stand-in for the host: FarmBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FarmBlock extends Block {
    public FarmBlock() { }
    public static IntegerProperty f_53243_;
}
