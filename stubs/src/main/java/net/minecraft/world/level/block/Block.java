// Stand-in for the host: Block (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    public Block() { }
    public static void m_49840_(Object a0, BlockPos a1, ItemStack a2) { }
    public static BlockState m_49931_(BlockState a0, ServerLevel a1, BlockPos a2) { return null; }
    public MutableComponent m_49954_() { return null; }
    public BlockState m_49966_() { return null; }
    public BlockState defaultBlockState() { return m_49966_(); }
    public String m_7705_() { return null; }
}
