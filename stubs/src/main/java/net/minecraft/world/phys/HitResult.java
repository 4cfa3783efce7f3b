// Stand-in for the host: HitResult, where a ray stopped and what it hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    public final Vec3 f_82445_;

    public HitResult(Vec3 location) { this.f_82445_ = location; }
    public Vec3 m_82450_() { return f_82445_; }
    public abstract HitResult.Type m_6662_();

    public enum Type { MISS, BLOCK, ENTITY }
}
