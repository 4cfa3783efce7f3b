// Stand-in for the host: HitResult (skeleton).
package net.minecraft.world.phys;


public class HitResult {
    public HitResult() { }
    public HitResult.Type m_6662_() { return null; }
    public Vec3 m_82450_() { return null; }
    public enum Type {
        MISS;
    }
}
