// Stand-in for the host: HorizontalDirectionalBlock — a block facing one of the four horizontal directions.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty f_54117_ = BlockStateProperties.FACING;
    /**
     * Adds facing here, where the host leaves that to each subclass.
     */
    public HorizontalDirectionalBlock() { prop(f_54117_, Direction.NORTH); }
}
