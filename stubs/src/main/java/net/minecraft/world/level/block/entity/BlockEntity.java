// Stand-in for the host: BlockEntity — extra data kept for one block (its level, position and state).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    public Level f_58857_;
    public final BlockPos f_58858_;
    public BlockState f_58856_;
    public BlockEntity(BlockPos pos, BlockState state) { f_58858_ = pos; f_58856_ = state; }
    public void m_142466_(CompoundTag tag) { }
    /**
     * Empty here, where the host marks the chunk changed for saving.
     */
    public void m_6596_() { }
}
