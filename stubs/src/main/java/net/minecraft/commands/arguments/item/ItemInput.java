// Stand-in for the host: ItemInput, a parsed item that makes stacks.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemInput(Item item) {
    public Item m_120979_() { return item; }
    public ItemStack m_120980_(int count, boolean allowOversize) { return new ItemStack(item, count); }
}
