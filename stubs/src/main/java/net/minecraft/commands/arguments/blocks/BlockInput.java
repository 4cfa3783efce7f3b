// Stand-in for the host: BlockInput, a parsed block state that can be placed.
package net.minecraft.commands.arguments.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockInput {
    public final BlockState state;

    public BlockInput(BlockState state) { this.state = state; }
    public BlockState m_114669_() { return state; }
    /**
     * Sets the state unchanged; unlike the game, no neighbour fitting or block-entity data.
     */
    public boolean m_114670_(ServerLevel level, BlockPos pos, int flags) { return level.m_7731_(pos, state, flags); }
}
