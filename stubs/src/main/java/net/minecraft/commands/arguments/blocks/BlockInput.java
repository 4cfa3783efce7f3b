// Stand-in for the host: BlockInput (skeleton).
package net.minecraft.commands.arguments.blocks;

import net.minecraft.world.level.block.state.BlockState;

public class BlockInput {
    public BlockInput() { }
    public BlockState m_114669_() { return null; }
}
