// Stand-in for the host: BaseContainerBlockEntity — a block entity holding slots and an optional custom name.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BaseContainerBlockEntity extends BlockEntity implements Container, Nameable {
    public final ItemStack[] items;
    public Component customName;
    public BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) { super(pos, state); items = new ItemStack[size]; Arrays.fill(items, ItemStack.f_41583_); }
    public void m_58638_(Component name) { customName = name; }
    public Component m_7770_() { return customName; }
    public int m_6643_() { return items.length; }
    /**
     * Out-of-range slots give an empty stack here, where the host throws.
     */
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    /**
     * Empty here, where the host marks the chunk for saving.
     */
    public void m_6596_() { }
}
