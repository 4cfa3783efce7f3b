// Stand-in for the host: CompoundTag (skeleton).
package net.minecraft.nbt;

import java.util.UUID;

public class CompoundTag extends Tag {
    public CompoundTag() { }
    public double getDouble(String a0) { return 0d; }
    public float getFloat(String a0) { return 0f; }
    public UUID m_128342_(String a0) { return null; }
    public void m_128350_(String a0, float a1) { }
    public void putFloat(String a0, float a1) { m_128350_(a0, a1); }
    public void m_128356_(String a0, long a1) { }
    public void m_128359_(String a0, String a1) { }
    public void putString(String a0, String a1) { m_128359_(a0, a1); }
    public void m_128362_(String a0, UUID a1) { }
    public Tag m_128365_(String a0, Object a1) { return null; }
    public Tag put(String a0, Object a1) { return m_128365_(a0, a1); }
    public void m_128379_(String a0, boolean a1) { }
    public boolean m_128403_(String a0) { return false; }
    public void m_128405_(String a0, int a1) { }
    public boolean m_128425_(String a0, int a1) { return false; }
    public ListTag m_128437_(String a0, int a1) { return null; }
    public boolean m_128441_(String a0) { return false; }
    public boolean contains(String a0) { return m_128441_(a0); }
    public int m_128451_(String a0) { return 0; }
    public long m_128454_(String a0) { return 0L; }
    public boolean m_128456_() { return false; }
    public String m_128461_(String a0) { return null; }
    public String getString(String a0) { return m_128461_(a0); }
    public CompoundTag m_128469_(String a0) { return null; }
    public CompoundTag getCompound(String a0) { return m_128469_(a0); }
    public boolean m_128471_(String a0) { return false; }
    public void m_128473_(String a0) { }
    public void remove(String a0) { m_128473_(a0); }
    public CompoundTag m_6426_() { return null; }
    public void putDouble(String a0, double a1) { }
}
