// Stand-in for the host: SkullBlock — a floor-standing mob head with 16 rotations.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SkullBlock extends AbstractSkullBlock {
    public static final IntegerProperty f_56314_ = BlockStateProperties.ROTATION;
    public SkullBlock() { prop(f_56314_, 0); }
}
