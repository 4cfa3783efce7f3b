package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Everything a task needs while it runs: the kid, the guardian, the level, the mover,
 * the pocket, the work center and optional bounds the work is kept inside.
 */
public record WorkContext(LittleHerobrineEntity kid,
                          @Nullable ServerPlayer guardian,
                          ServerLevel level,
                          Mover mover,
                          Pocket pocket,
                          Vec3 center,
                          @Nullable BoundingBox bounds,
                          String lang,
                          WorkRunner runner) {

    /** A work box around the center, clipped to the bounds when there are any. */
    public AABB area(double horizontal, double vertical) {
        // Center (0,64,0) with area(12,4) spans x and z -12..12 and y 60..68.
        final AABB a = new AABB(center.f_82479_ - horizontal, center.f_82480_ - vertical, center.f_82481_ - horizontal,
                center.f_82479_ + horizontal, center.f_82480_ + vertical, center.f_82481_ + horizontal);
        // With bounds, the result is the intersection with the bounds box.
        return bounds == null ? a : a.m_82323_(AABB.m_82321_(bounds));
    }

    /** Whether pos lies inside the bounds; null bounds means unbounded. */
    public boolean inBounds(BlockPos pos) {
        // Null bounds means every position counts as inside.
        return bounds == null || bounds.m_71051_(pos);
    }
}
