// Stand-in for the host: DoorBlock — one half of a two-block door (facing, hinge, half, open).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DoorBlock extends Block {
    public static final DirectionProperty f_52726_ = BlockStateProperties.FACING;
    public static final EnumProperty<DoorHingeSide> f_52728_ = new EnumProperty<>("hinge", DoorHingeSide.values());
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.DOUBLE_HALF;
    /**
     * Lacks the host's powered property, so setting it throws here.
     */
    public DoorBlock() { prop(f_52726_, Direction.NORTH).prop(f_52728_, DoorHingeSide.LEFT).prop(f_52730_, DoubleBlockHalf.LOWER).prop(BlockStateProperties.OPEN, false).shape(PARTIAL).h(3).tool("axe", 0, false); }
}
