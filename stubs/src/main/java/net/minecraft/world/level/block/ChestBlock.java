// Stand-in for the host: ChestBlock — a chest holding 27 stacks in its block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class ChestBlock extends Block {
    public static final DirectionProperty f_51478_ = BlockStateProperties.FACING;
    public ChestBlock() { prop(f_51478_, Direction.NORTH).shape(PARTIAL).h(2.5F).tool("axe", 0, false); }
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
