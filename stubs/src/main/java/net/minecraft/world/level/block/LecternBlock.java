// Stand-in for the host: LecternBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class LecternBlock extends Block {
    public LecternBlock() { }
    public static DirectionProperty f_54465_;
    public static boolean m_269125_(Object a0, ServerLevel a1, BlockPos a2, BlockState a3, ItemStack a4) { return false; }
}
