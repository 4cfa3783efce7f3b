// Stand-in for the host: PathNavigation — walks a mob in a straight line toward a point or an entity at its speed, on the ground; done within reach, stuck when blocked.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    public final Mob f_26494_;
    public Vec3 target;
    public Entity targetEntity;
    public double f_26497_;
    public boolean stuck;
    public int blocked;

    public PathNavigation(Mob mob) {
        this.f_26494_ = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return start(new Vec3(x, y, z), null, speed);
    }

    public boolean m_5624_(Entity e, double speed) {
        return e != null && start(e.m_20182_(), e, speed);
    }

    /**
     * This always returns true, where the game returns false when it finds no path.
     */
    public boolean start(Vec3 to, Entity e, double speed) {
        target = to;
        targetEntity = e;
        f_26497_ = speed;
        stuck = false;
        blocked = 0;
        return true;
    }

    public void m_26573_() {
        target = null;
        targetEntity = null;
    }

    public void stop() {
        m_26573_();
    }

    public boolean m_26571_() {
        return target == null;
    }

    public boolean m_26577_() {
        return stuck;
    }

    public void m_7638_() {
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) { m_26573_(); return; }
            target = targetEntity.m_20182_();
        }
        Mob mob = f_26494_;
        double dx = target.f_82479_ - mob.m_20185_(), dz = target.f_82481_ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist <= Math.max(0.35D, 0.75D - mob.m_20205_() / 2.0F)) {
            m_26573_();
            return;
        }
        double step = Math.min(dist, f_26497_ * mob.m_21133_(Attributes.f_22279_));
        float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        if (mob.walk(dx / dist * step, dz / dist * step) || step < 1.0E-4) blocked = 0;
        else if (++blocked >= 20) {
            stuck = true;
            m_26573_();
        }
    }
}
