/*
 * Answers visibility questions with two tools: ray tests against block colliders for walls, and an
 * angle test against the look direction for aim. isLookingAt does the cone test first and then the
 * rays. It uses the eyes and the body middle as target points.
 */
package com.ralnetia.herobrinjr.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Line of sight and view cones: what a player can see and what they are looking at. */
public final class Sight {

    /** The narrowest cone, in degrees, that {@link #isLookingAt} accepts. */
    private static final double LOOK_DEGREES = 5.0;

    private Sight() {}

    /** Nothing solid between the viewer's eyes and the target's eyes or middle. Fluids don't block. */
    public static boolean canSee(ServerPlayer viewer, Entity target) {
        if (target.m_9236_() != viewer.m_9236_()) return false;
        ServerLevel level = viewer.m_284548_();
        Vec3 eye = viewer.m_146892_();
        // Casting two rays means a target counts as seen when only its head or only its middle is
        // in view.
        return canSee(level, eye, target.m_146892_(), viewer) || canSee(level, eye, middle(target), viewer);
    }

    /** No block collider on the straight line between two points; {@code viewer} is the ray's entity. */
    public static boolean canSee(ServerLevel level, Vec3 from, Vec3 to, Entity viewer) {
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, viewer)).m_6662_() == HitResult.Type.MISS;
    }

    /** The point lies within {@code maxAngleDegrees} of where the player looks (walls not checked). */
    public static boolean inView(ServerPlayer p, Vec3 point, double maxAngleDegrees) {
        Vec3 to = point.m_82546_(p.m_146892_());
        double length = to.m_82553_();
        // A point at the eyes themselves counts as seen.
        if (length < 1.0E-4) return true;
        // The view vector has length 1, so the dot product over the length is the cosine.
        return p.m_20252_(1.0F).m_82526_(to) / length >= Math.cos(Math.toRadians(maxAngleDegrees));
    }

    /**
     * The player looks at the target: its middle lies inside a cone as wide as half its height
     * seen from the eyes (at least {@link #LOOK_DEGREES}), and nothing blocks the view.
     */
    public static boolean isLookingAt(ServerPlayer p, Entity target) {
        Vec3 middle = middle(target);
        double dist = middle.m_82554_(p.m_146892_());
        // For a target 1.8 tall at distance 10 the half-height angle is atan(0.9/10), about 5.1
        // degrees. At distance 20 it is about 2.6 degrees, so the 5-degree floor applies.
        double cone = Math.max(LOOK_DEGREES, Math.toDegrees(Math.atan2(target.m_20206_() * 0.5, dist)));
        return inView(p, middle, cone) && canSee(p, target);
    }

    private static Vec3 middle(Entity e) {
        // The position is at the feet, so half the height up gives the body's centre line.
        return e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
    }
}
