// Stand-in for the host: BlockItem — an item that places a block (and is the block's item).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public final Block block;
    public BlockItem(Block block, Item.Properties p) { super(p); this.block = block; if (block.item == null) block.item = this; }
    public Block m_40614_() { return block; }
}
