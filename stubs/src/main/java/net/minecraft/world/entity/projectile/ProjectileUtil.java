// Stand-in for the host: ProjectileUtil — the nearest entity whose box (grown by 0.3) a ray from one point to another passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : level.m_6249_(shooter, box, filter)) {
            Optional<Vec3> hit = e.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (hit.isPresent() && from.m_82557_(hit.get()) < bestDist) {
                best = e;
                bestDist = from.m_82557_(hit.get());
            }
        }
        return best == null ? null : new EntityHitResult(best);
    }
}
