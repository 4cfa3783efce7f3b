// Stand-in for the host: SavedData (skeleton).
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public class SavedData {
    public SavedData() { }
    public CompoundTag m_7176_() { return null; }
    public void m_77762_() { }
    public void setDirty() { m_77762_(); }
}
