package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.story.KidManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * The one routine for getting the kid within reach of something — an entity, a block or a spot.
 * Pathing first, and when the path fails, stops or stops gaining, the blink: stand at the nearest
 * spot that is in reach and appear there.
 */
public final class Mover {
    private static final double SPEED = 1.25;

    private final LittleHerobrineEntity kid;
    /** The spot that last drove the path job. */
    @Nullable
    private Vec3 goal;
    private int ticks;
    private int pathFails;
    private int blinks;
    private int sinceProgress;
    private double best;

    public enum Result {
        ARRIVED,
        /** Still on the way. */
        MOVING,
        /** Blinked too often without arriving; give up. */
        UNREACHABLE
    }

    Mover(LittleHerobrineEntity kid) {
        this.kid = kid;
    }

    public void reset() {
        goal = null;
        ticks = 0;
        pathFails = 0;
        blinks = 0;
        sinceProgress = 0;
        best = Double.MAX_VALUE;
    }

    /** {@code reach} is measured from his eyes for blocks the hand must touch, from his body otherwise. */
    public Result approach(Entity target, double reach, @Nullable BoundingBox bounds) {
        // Walks to the target's feet but measures reach to its mid-height.
        return approach(target.m_20182_(), target.m_20182_().m_82520_(0, target.m_20206_() / 2f, 0), reach, false, bounds);
    }

    public Result approachBlock(BlockPos pos, double reach, @Nullable BoundingBox bounds) {
        // A block is both walked to and measured at its centre, with reach taken from the eyes.
        Vec3 centre = Vec3.m_82512_(pos);
        return approach(centre, centre, reach, true, bounds);
    }

    /** A place, reached from the kid's own body. */
    public Result approachSpot(Vec3 spot, double reach, @Nullable BoundingBox bounds) {
        return approach(spot, spot, reach, false, bounds);
    }

    private Result approach(Vec3 walkTo, Vec3 measureTo, double reach, boolean fromEyes, @Nullable BoundingBox bounds) {
        // If the goal moves more than 1.5 blocks (compared squared), it is a new job and all
        // counters reset. Smaller drift, such as a walking mob, keeps them.
        if (goal == null || goal.m_82557_(walkTo) > 1.5 * 1.5) {
            reset();
            goal = walkTo;
        }
        ticks++;

        // When reach is not from the eyes, it is measured from his body's mid-height.
        Vec3 from = fromEyes ? kid.m_146892_() : kid.m_20182_().m_82520_(0, kid.m_20206_() / 2f, 0);
        double dist = from.m_82554_(measureTo);
        if (dist <= reach) {
            kid.m_21573_().m_26573_();
            return Result.ARRIVED;
        }
        // Checked after the reach test, so a third blink that lands in reach still counts as
        // arrival.
        if (blinks >= 3) {
            return Result.UNREACHABLE;
        }

        // Beyond 32 blocks he never paths and blinks straight away.
        boolean blink = dist > 32.0;
        // Re-paths on the first tick of a goal and then every 10th tick.
        if (!blink && (ticks == 1 || ticks % 10 == 0)) {
            if (!kid.m_21573_().m_26519_(walkTo.f_82479_, walkTo.f_82480_, walkTo.f_82481_, SPEED)) {
                pathFails++;
            }
        }
        // Progress means getting at least 0.5 closer than the best so far, so jitter does not hold
        // off a blink.
        if (dist < best - 0.5) {
            best = dist;
            sinceProgress = 0;
        } else {
            sinceProgress++;
        }

        // Blink when too far to walk, when pathing keeps failing or has stopped, or when walking
        // isn't getting any closer.
        if (blink || pathFails >= 2 || kid.m_21573_().m_26577_() || sinceProgress >= 60) {
            // A blink counts toward the limit of three even when no landing spot is found.
            blinks++;
            Vec3 spot = standNear(kid.m_9236_(), measureTo, reach, fromEyes, bounds);
            if (spot != null) {
                kid.blinkTo(spot.f_82479_, spot.f_82480_, spot.f_82481_);
            }
            kid.m_21573_().m_26573_();
            pathFails = 0;
            sinceProgress = 0;
            // Cleared so progress is judged from the new position.
            best = Double.MAX_VALUE;
        }
        return Result.MOVING;
    }

    /**
     * The standing spot nearest {@code target} that is in reach (and in the job's area) — the
     * landing the blink uses; reach is measured from eye or body height above the spot.
     */
    @Nullable
    public static Vec3 standNear(Level level, Vec3 target, double reach, boolean fromEyes, @Nullable BoundingBox bounds) {
        BlockPos centre = BlockPos.m_274446_(target);
        // The search radius is reach rounded up and capped at 3: a reach of 1.5 gives 2, and a
        // reach of 5 gives 3.
        int r = (int) Math.ceil(Math.min(reach, 3));
        List<BlockPos> spots = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // The search goes one layer lower than it goes up (for r=2, dy runs from -3 to 2),
                // so floors below the target are searched too.
                for (int dy = -r - 1; dy <= r; dy++) {
                    BlockPos p = centre.m_7918_(dx, dy, dz);
                    if (bounds != null && !bounds.m_71051_(p)) {
                        continue;
                    }
                    if (!level.m_46749_(p) || !level.m_6857_().m_61937_(p)
                            || !KidManager.canStand(level, p)) {
                        continue;
                    }
                    // Reach is measured from 0.85 (eyes) or 0.5 (body) above the spot's bottom
                    // centre.
                    Vec3 from = Vec3.m_82539_(p).m_82520_(0, fromEyes ? 0.85 : 0.5, 0);
                    if (from.m_82554_(target) <= reach) {
                        spots.add(p);
                    }
                }
            }
        }
        // Returns the in-reach spot closest to the target, or null if there is none.
        return spots.stream().min(Comparator.comparingDouble(p -> Vec3.m_82539_(p).m_82557_(target)))
                .map(Vec3::m_82539_).orElse(null);
    }
}
