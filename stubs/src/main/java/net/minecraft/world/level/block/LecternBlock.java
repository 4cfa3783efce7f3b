// Stand-in for the host: LecternBlock — a lectern; its book lives in its block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class LecternBlock extends Block {
    public static final DirectionProperty f_54465_ = BlockStateProperties.FACING;
    public static final BooleanProperty HAS_BOOK = new BooleanProperty("has_book");
    /**
     * Lacks the host's powered property.
     */
    public LecternBlock() { prop(f_54465_, Direction.NORTH).prop(HAS_BOOK, false).shape(PARTIAL).h(2.5F).tool("axe", 0, false); }
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new LecternBlockEntity(pos, state); }
    public static boolean m_269125_(Entity by, Level level, BlockPos pos, BlockState s, ItemStack book) {
        // Checks the block entity's book and rejects an empty stack, where the host checks only
        // the has_book state.
        if (!(level.m_7702_(pos) instanceof LecternBlockEntity l) || l.m_59567_() || book.m_41619_()) return false;
        l.book = book.m_255036_(1);
        level.m_7731_(pos, s.m_61124_(HAS_BOOK, true), 3);
        return true;
    }
}
