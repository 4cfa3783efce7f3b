// Stand-in for the host: BlockEntity (skeleton).
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;

public class BlockEntity {
    public BlockEntity() { }
    public void m_142466_(CompoundTag a0) { }
    public void m_6596_() { }
}
