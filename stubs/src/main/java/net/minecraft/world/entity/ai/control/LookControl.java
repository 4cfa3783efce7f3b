// Stand-in for the host: LookControl — turns a mob's head (and pitch) toward a point or entity, a limited step per tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    public final Mob f_24937_;
    public float f_24938_;
    public float f_24939_;
    public int f_186068_;
    public double f_24941_;
    public double f_24942_;
    public double f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_148051_(Entity e) {
        m_24960_(e, 10.0F, f_24937_.m_8132_());
    }

    public void m_24960_(Entity e, float yMax, float xMax) {
        m_24950_(e.m_20185_(), e.m_20188_(), e.m_20189_(), yMax, xMax);
    }

    public void setLookAt(Entity e, float yMax, float xMax) {
        m_24960_(e, yMax, xMax);
    }

    public void m_24946_(double x, double y, double z) {
        m_24950_(x, y, z, 10.0F, f_24937_.m_8132_());
    }

    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        f_24941_ = x;
        f_24942_ = y;
        f_24943_ = z;
        f_24938_ = yMax;
        f_24939_ = xMax;
        f_186068_ = 2;
    }

    public void m_8128_() {
        // When nothing is being looked at, the stub leaves the head as it is. The game turns the
        // head back toward the body and also clamps head yaw to the body.
        if (f_186068_ <= 0) return;
        f_186068_--;
        double dx = f_24941_ - f_24937_.m_20185_(), dy = f_24942_ - f_24937_.m_20188_(), dz = f_24943_ - f_24937_.m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (h > 1.0E-5) f_24937_.f_20885_ = rotate(f_24937_.f_20885_, (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F, f_24938_);
        if (Math.abs(dy) > 1.0E-5 || h > 1.0E-5) f_24937_.m_146926_(rotate(f_24937_.m_146909_(), (float) -(Math.atan2(dy, h) * 180.0D / Math.PI), f_24939_));
    }

    public static float rotate(float from, float to, float max) {
        float d = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, d));
    }
}
