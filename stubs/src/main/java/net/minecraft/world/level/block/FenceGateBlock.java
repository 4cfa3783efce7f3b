// Stand-in for the host: FenceGateBlock — a fence gate (facing, open).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class FenceGateBlock extends HorizontalDirectionalBlock {
    /**
     * Lacks the host's powered and in_wall properties.
     */
    public FenceGateBlock() { prop(BlockStateProperties.OPEN, false); shape(PARTIAL).tool("axe", 0, false).h(2); }
}
