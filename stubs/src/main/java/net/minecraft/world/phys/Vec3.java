// Stand-in for the host: Vec3, an immutable double vector with the game's vector math.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    public final double f_82479_, f_82480_, f_82481_;
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.f_82479_ = this.x = x; this.f_82480_ = this.y = y; this.f_82481_ = this.z = z; }
    public static Vec3 m_82512_(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5); }
    public static Vec3 m_82539_(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY(), v.getZ() + 0.5); }
    public static Vec3 m_82498_(float xRot, float yRot) {
        float cy = Mth.m_14089_(-yRot * Mth.f_144830_ - Mth.f_13994_), sy = Mth.m_14031_(-yRot * Mth.f_144830_ - Mth.f_13994_);
        float cx = -Mth.m_14089_(-xRot * Mth.f_144830_), sx = Mth.m_14031_(-xRot * Mth.f_144830_);
        return new Vec3(sy * cx, sx, cy * cx);
    }
    public double m_7096_() { return x; }
    public double m_7098_() { return y; }
    public double m_7094_() { return z; }
    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 m_82549_(Vec3 v) { return m_82520_(v.x, v.y, v.z); }
    public Vec3 m_82492_(double dx, double dy, double dz) { return m_82520_(-dx, -dy, -dz); }
    public Vec3 m_82546_(Vec3 v) { return m_82492_(v.x, v.y, v.z); }
    public Vec3 m_82490_(double f) { return m_82542_(f, f, f); }
    public Vec3 m_82542_(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
    public Vec3 m_82548_() { return m_82490_(-1); }
    public Vec3 m_82541_() { double l = m_82553_(); return l < 1.0E-4 ? f_82478_ : new Vec3(x / l, y / l, z / l); }
    public double m_82526_(Vec3 v) { return x * v.x + y * v.y + z * v.z; }
    public double m_82553_() { return Math.sqrt(m_82556_()); }
    public double m_82556_() { return x * x + y * y + z * z; }
    public double m_82554_(Vec3 v) { return Math.sqrt(m_82557_(v)); }
    public double m_82557_(Vec3 v) { return m_82531_(v.x, v.y, v.z); }
    public double m_82531_(double px, double py, double pz) { double dx = px - x, dy = py - y, dz = pz - z; return dx * dx + dy * dy + dz * dz; }
    public Vec3 m_82524_(float a) { double c = Math.cos(a), s = Math.sin(a); return new Vec3(x * c + z * s, y, z * c - x * s); }
    public boolean equals(Object o) { return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0; }
    public int hashCode() { return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z); }
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
