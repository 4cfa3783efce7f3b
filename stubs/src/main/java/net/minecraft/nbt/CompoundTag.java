// Stand-in for the host: CompoundTag, an NBT map of named tags with vanilla's typed getters and defaults.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Keeps insertion order, so writes and toString list keys in the order they were put; vanilla
     * backs the map with a HashMap, whose order is not the insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() { }
    public byte m_7060_() { return TAG_COMPOUND; }
    public boolean m_128456_() { return tags.isEmpty(); }
    /**
     * A null value is stored as is, unlike vanilla, which throws IllegalArgumentException on it.
     */
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public Tag put(String key, Tag value) { return m_128365_(key, value); }
    public void m_128344_(String key, byte v) { tags.put(key, NumericTag.ofByte(v)); }
    public void m_128405_(String key, int v) { tags.put(key, NumericTag.ofInt(v)); }
    public void m_128356_(String key, long v) { tags.put(key, NumericTag.ofLong(v)); }
    public void m_128350_(String key, float v) { tags.put(key, NumericTag.ofFloat(v)); }
    public void putFloat(String key, float v) { m_128350_(key, v); }
    public void m_128347_(String key, double v) { tags.put(key, NumericTag.ofDouble(v)); }
    public void putDouble(String key, double v) { m_128347_(key, v); }
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void putString(String key, String v) { m_128359_(key, v); }
    public void m_128385_(String key, int[] v) { tags.put(key, new ArrayTag(v)); }
    public void m_128388_(String key, long[] v) { tags.put(key, new ArrayTag(v)); }
    public void m_128362_(String key, UUID v) { tags.put(key, NbtUtils.m_129226_(v)); }
    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? TAG_END : t.m_7060_(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean contains(String key) { return m_128441_(key); }
    public boolean m_128425_(String key, int type) {
        int t = m_128435_(key);
        return t == type || type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }
    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }
    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.m_7046_(); }
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0.0F : n.m_7057_(); }
    public float getFloat(String key) { return m_128457_(key); }
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0.0 : n.m_7061_(); }
    public double getDouble(String key) { return m_128459_(key); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    public String getString(String key) { return m_128461_(key); }
    public int[] m_128465_(String key) { return tags.get(key) instanceof ArrayTag a && a.array() instanceof int[] i ? i : new int[0]; }
    public long[] m_128467_(String key) { return tags.get(key) instanceof ArrayTag a && a.array() instanceof long[] l ? l : new long[0]; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public CompoundTag getCompound(String key) { return m_128469_(key); }
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag();
    }
    public boolean m_128403_(String key) { return tags.get(key) instanceof ArrayTag a && a.array() instanceof int[] i && i.length == 4; }
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }
    public void m_128473_(String key) { tags.remove(key); }
    public void remove(String key) { m_128473_(key); }
    public CompoundTag m_128391_(CompoundTag other) {
        for (String k : other.tags.keySet()) {
            Tag t = other.tags.get(k);
            if (t instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(k, t.m_6426_());
        }
        return this;
    }
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(TAG_END);
    }
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    public int hashCode() { return tags.hashCode(); }
    /**
     * Keys come out in map order; vanilla's string form sorts the keys first.
     */
    public String toString() {
        return tags.entrySet().stream().map(e -> (SIMPLE_KEY.matcher(e.getKey()).matches() ? e.getKey() : StringTag.m_129303_(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
