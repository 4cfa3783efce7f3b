// Stand-in for the host: Vec3i (skeleton).
package net.minecraft.core;


public class Vec3i {
    public Vec3i() { }
    public boolean m_123314_(BlockPos a0, double a1) { return false; }
    public double m_123331_(BlockPos a0) { return 0d; }
    public double distSqr(BlockPos a0) { return m_123331_(a0); }
    public int m_123333_(BlockPos a0) { return 0; }
    public int m_123341_() { return 0; }
    public int getX() { return m_123341_(); }
    public int m_123342_() { return 0; }
    public int getY() { return m_123342_(); }
    public int m_123343_() { return 0; }
    public int getZ() { return m_123343_(); }
    public String m_123344_() { return null; }
    public String toShortString() { return m_123344_(); }
}
