// Stand-in for the host: BannerBlock — a standing banner; its patterns live in its block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BannerBlock extends Block {
    public static final IntegerProperty f_49007_ = BlockStateProperties.ROTATION;
    public BannerBlock() { prop(f_49007_, 0).shape(NONE).h(1).survive(FLOOR); }
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BannerBlockEntity(pos, state); }
}
