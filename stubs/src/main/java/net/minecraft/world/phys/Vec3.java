// Stand-in for the host: Vec3 (skeleton).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class Vec3 {
    public Vec3() { }
    public Vec3(double a0, int a1, double a2) { }
    public static Vec3 f_82478_;
    public double f_82479_;
    public double f_82480_;
    public double f_82481_;
    public Vec3 m_82490_(double a0) { return null; }
    public static Vec3 m_82498_(float a0, float a1) { return null; }
    public static Vec3 m_82512_(BlockPos a0) { return null; }
    public Vec3 m_82520_(int a0, double a1, int a2) { return null; }
    public Vec3 m_82524_(float a0) { return null; }
    public double m_82526_(Vec3 a0) { return 0d; }
    public static Vec3 m_82539_(Object a0) { return null; }
    public Vec3 m_82541_() { return null; }
    public Vec3 m_82546_(Vec3 a0) { return null; }
    public Vec3 m_82548_() { return null; }
    public Vec3 m_82549_(Vec3 a0) { return null; }
    public double m_82553_() { return 0d; }
    public double m_82554_(Vec3 a0) { return 0d; }
    public double m_82556_() { return 0d; }
    public double m_82557_(Vec3 a0) { return 0d; }
    public double x;  // Mojang name of f_82479_
    public double y;  // Mojang name of f_82480_
    public double z;  // Mojang name of f_82481_
}
