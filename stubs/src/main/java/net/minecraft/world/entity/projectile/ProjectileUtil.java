// Stand-in for the host: ProjectileUtil (skeleton).
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    public ProjectileUtil() { }
    public static EntityHitResult m_37304_(Level a0, ServerPlayer a1, Vec3 a2, Vec3 a3, AABB a4, Object a5) { return null; }
}
