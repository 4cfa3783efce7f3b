// Stand-in for the host: AABB (skeleton).
package net.minecraft.world.phys;


public class AABB {
    public AABB() { }
    public AABB(Vec3 a0, Vec3 a1) { }
    public static AABB m_82321_(Object a0) { return null; }
    public AABB m_82323_(AABB a0) { return null; }
    public AABB m_82369_(Vec3 a0) { return null; }
    public AABB m_82377_(double a0, int a1, double a2) { return null; }
    public boolean m_82390_(Vec3 a0) { return false; }
    public AABB m_82400_(double a0) { return null; }
}
