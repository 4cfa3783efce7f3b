// Stand-in for the host: LecternBlockEntity — the book lying on a lectern.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class LecternBlockEntity extends BlockEntity {
    public ItemStack book = ItemStack.f_41583_;
    public LecternBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
    /**
     * Any stack counts here, where the host needs a book item.
     */
    public boolean m_59567_() { return !book.m_41619_(); }
}
