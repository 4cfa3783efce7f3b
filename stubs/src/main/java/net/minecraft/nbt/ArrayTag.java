// Stand-in for the host: ArrayTag, an NBT byte, int or long array (ids 7, 11, 12).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public class ArrayTag implements Tag {
    private final byte id;
    private final Object array;

    public ArrayTag(byte[] v) { this(TAG_BYTE_ARRAY, v); }
    public ArrayTag(int[] v) { this(TAG_INT_ARRAY, v); }
    public ArrayTag(long[] v) { this(TAG_LONG_ARRAY, v); }
    private ArrayTag(byte id, Object array) { this.id = id; this.array = array; }
    public byte m_7060_() { return id; }
    public Object array() { return array; }
    public Tag m_6426_() {
        return array instanceof byte[] b ? new ArrayTag(b.clone()) : array instanceof int[] i ? new ArrayTag(i.clone()) : new ArrayTag(((long[]) array).clone());
    }
    public void m_6434_(DataOutput out) throws IOException {
        if (array instanceof byte[] b) { out.writeInt(b.length); out.write(b); }
        else if (array instanceof int[] a) { out.writeInt(a.length); for (int v : a) out.writeInt(v); }
        else { long[] a = (long[]) array; out.writeInt(a.length); for (long v : a) out.writeLong(v); }
    }
    public boolean equals(Object o) { return o instanceof ArrayTag t && t.id == id && Objects.deepEquals(t.array, array); }
    public int hashCode() { return Arrays.deepHashCode(new Object[]{array}); }
    /**
     * Elements print bare, so a byte array shows as [B;1,2]; vanilla's text form puts a B or L
     * after each byte or long element, as [B;1B,2B].
     */
    public String toString() {
        String s = array instanceof byte[] b ? Arrays.toString(b) : array instanceof int[] i ? Arrays.toString(i) : Arrays.toString((long[]) array);
        return "[" + (id == TAG_BYTE_ARRAY ? "B;" : id == TAG_INT_ARRAY ? "I;" : "L;") + s.substring(1).replace(" ", "");
    }
}
