// Stand-in for the host: NumericTag, an NBT number (byte, short, int, long, float or double by its id).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    private NumericTag(byte id, Number value) { this.id = id; this.value = value; }
    public static NumericTag ofByte(byte v) { return new NumericTag(TAG_BYTE, v); }
    public static NumericTag ofShort(short v) { return new NumericTag(TAG_SHORT, v); }
    public static NumericTag ofInt(int v) { return new NumericTag(TAG_INT, v); }
    public static NumericTag ofLong(long v) { return new NumericTag(TAG_LONG, v); }
    public static NumericTag ofFloat(float v) { return new NumericTag(TAG_FLOAT, v); }
    public static NumericTag ofDouble(double v) { return new NumericTag(TAG_DOUBLE, v); }
    public byte m_7060_() { return id; }
    public Tag m_6426_() { return this; }
    public long m_7046_() { return value.longValue(); }
    /**
     * Float and double values are cut toward zero, so -1.5 gives -1; vanilla FloatTag and
     * DoubleTag floor them first, giving -2.
     */
    public int m_7047_() { return value.intValue(); }
    public byte m_7063_() { return value.byteValue(); }
    public double m_7061_() { return value.doubleValue(); }
    public float m_7057_() { return value.floatValue(); }
    public void m_6434_(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }
    public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.value.equals(value); }
    public int hashCode() { return value.hashCode() * 31 + id; }
    public String toString() { return value + switch (id) { case TAG_BYTE -> "b"; case TAG_SHORT -> "s"; case TAG_LONG -> "L"; case TAG_FLOAT -> "f"; case TAG_DOUBLE -> "d"; default -> ""; }; }
}
