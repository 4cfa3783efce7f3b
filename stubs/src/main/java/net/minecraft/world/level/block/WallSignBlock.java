// Stand-in for the host: WallSignBlock — a sign hung on the face of a block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WallSignBlock extends Block {
    public static final DirectionProperty f_58064_ = BlockStateProperties.FACING;
    /**
     * Lacks the host's waterlogged property.
     */
    public WallSignBlock() { prop(f_58064_, Direction.NORTH).shape(NONE).h(1).survive(WALL).tool("axe", 0, false); }
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new SignBlockEntity(pos, state); }
}
