// Stand-in for the host: BlockItem (skeleton).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public BlockItem() { }
    public Block m_40614_() { return null; }
}
