// Stand-in for the host: ItemInput, a parsed item, with its NBT tag if given, that makes stacks.
package net.minecraft.commands.arguments.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemInput(Item item, CompoundTag tag) {
    /**
     * allowOversize is ignored and nothing throws; the game rejects counts over the stack size.
     */
    public ItemStack m_120980_(int count, boolean allowOversize) {
        ItemStack stack = new ItemStack(item, count);
        if (tag != null) stack.m_41751_(tag.m_6426_());
        return stack;
    }
}
