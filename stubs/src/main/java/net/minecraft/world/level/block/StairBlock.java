// Stand-in for the host: StairBlock — stairs (facing, half).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    public static final DirectionProperty f_56841_ = BlockStateProperties.FACING;
    public static final EnumProperty<Half> f_56842_ = BlockStateProperties.HALF;
    /**
     * Lacks the host's shape and waterlogged properties.
     */
    public StairBlock() { prop(f_56841_, Direction.NORTH).prop(f_56842_, Half.BOTTOM).shape(PARTIAL).h(2); }
}
