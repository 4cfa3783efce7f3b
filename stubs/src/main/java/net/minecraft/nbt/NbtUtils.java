// Stand-in for the host: NbtUtils (skeleton).
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

public class NbtUtils {
    public NbtUtils() { }
    public static CompoundTag m_129224_(BlockPos a0) { return null; }
    public static BlockPos m_129239_(CompoundTag a0) { return null; }
}
