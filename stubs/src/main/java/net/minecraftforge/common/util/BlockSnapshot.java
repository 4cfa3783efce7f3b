// Stand-in for the host: BlockSnapshot, the block at a position of a level when it was taken.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    public final ResourceKey<Level> dim;
    public final Level level;
    public final BlockPos pos;
    public final BlockState state;
    public BlockSnapshot(ResourceKey<Level> dim, Level level, BlockPos pos, BlockState state) {
        this.dim = dim;
        this.level = level;
        this.pos = pos;
        this.state = state;
    }
    /**
     * Keeps only the block state, while Forge's snapshot also saves the block entity's data and
     * the update flags.
     */
    public static BlockSnapshot create(ResourceKey<Level> dim, Level level, BlockPos pos) {
        return new BlockSnapshot(dim, level, pos, level.m_8055_(pos));
    }
}
