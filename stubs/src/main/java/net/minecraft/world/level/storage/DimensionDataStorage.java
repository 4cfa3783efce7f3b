// Stand-in for the host: DimensionDataStorage (skeleton).
package net.minecraft.world.level.storage;

import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    public DimensionDataStorage() { }
    public SavedData m_164861_(Object a0, Object a1, String a2) { return null; }
}
