// Stand-in for the host: NbtUtils, NBT helpers for block positions and UUIDs.
package net.minecraft.nbt;

import java.util.UUID;
import net.minecraft.core.BlockPos;

public class NbtUtils {
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", pos.getX());
        t.m_128405_("Y", pos.getY());
        t.m_128405_("Z", pos.getZ());
        return t;
    }
    public static BlockPos m_129239_(CompoundTag t) { return new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z")); }
    public static ArrayTag m_129226_(UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        return new ArrayTag(new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }
    public static UUID m_129233_(Tag tag) {
        // A null tag also gives IllegalArgumentException here; in vanilla a null tag fails with a
        // NullPointerException.
        if (!(tag instanceof ArrayTag a) || !(a.array() instanceof int[] i) || i.length != 4)
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }
}
