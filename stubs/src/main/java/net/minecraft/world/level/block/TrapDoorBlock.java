// Stand-in for the host: TrapDoorBlock — a trapdoor (facing, half, open).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<Half> f_57515_ = BlockStateProperties.HALF;
    /**
     * Lacks the host's powered and waterlogged properties.
     */
    public TrapDoorBlock() { prop(f_57515_, Half.BOTTOM).prop(BlockStateProperties.OPEN, false).shape(PARTIAL).tool("axe", 0, false).h(3); }
}
