// Stand-in for the host: StandingSignBlock — a sign on a post with 16 rotations.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class StandingSignBlock extends Block {
    public static final IntegerProperty f_56987_ = BlockStateProperties.ROTATION;
    /**
     * Lacks the host's waterlogged property.
     */
    public StandingSignBlock() { prop(f_56987_, 0).shape(NONE).h(1).survive(FLOOR).tool("axe", 0, false); }
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new SignBlockEntity(pos, state); }
}
