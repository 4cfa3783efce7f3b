package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.util.Ground;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Walk to a place and stand there. The target is a looked-at block, "here", or coordinates —
 * resolved once, up front; the walking is {@link Mover}'s, with its blink-to-a-spot fallback.
 */
public final class GotoTask extends WorkTask {
    /** Farthest a destination may be from the guardian. */
    private static final double MAX_DISTANCE = 96.0;

    private final Vec3 dest;

    private GotoTask(String label, Vec3 dest) {
        super(label, 0);
        this.dest = dest;
    }

    /**
     * Resolves "where". {@code look} (or an empty target) is the block in front of the guardian's
     * eyes — looking at air yields no destination. Anything that is neither "look" nor "here" must
     * read as coordinates.
     */
    @Nullable
    public static GotoTask to(ServerPlayer guardian, String target) {
        Level level = guardian.m_9236_();
        String t = target.trim().toLowerCase(Locale.ROOT);
        BlockPos aim;
        // An empty target takes the look branch, so a bare order aims where the guardian is
        // looking.
        if (t.isEmpty() || Targets.norm(t).equals("look") || Targets.group(Targets.norm(t), List.of("look")) != null) {
            Vec3 eye = guardian.m_146892_();
            // Casts 64 blocks from the eyes along the view. Only block colliders stop the ray;
            // fluids are passed through.
            BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(guardian.m_20252_(1.0f).m_82490_(64.0)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, guardian));
            if (hit.m_6662_() == HitResult.Type.MISS) {
                return null;
            }
            // The aim is the neighbour on the struck face, which is the open side the guardian
            // sees, not the solid block that was hit.
            aim = hit.m_82425_().m_121945_(hit.m_82434_());
        } else if (Targets.norm(t).equals("here") || Targets.group(Targets.norm(t), List.of("here")) != null) {
            aim = guardian.m_20183_();
        } else {
            aim = coordinates(guardian, t);
            if (aim == null) {
                return null;
            }
        }

        // Searches the aim's column with bounds 4 above and 8 below its height: an aim at y=70
        // gives 74 and 62.
        BlockPos feet = Ground.surface(level, aim.m_123341_(), aim.m_123343_(), aim.m_123342_() + 4, aim.m_123342_() - 8);
        // No ground, an unloaded position or one outside the world border yields no task.
        if (feet == null || !level.m_46749_(feet) || !level.m_6857_().m_61937_(feet)) {
            return null;
        }
        Vec3 dest = Vec3.m_82539_(feet);
        // Distance is measured from the guardian, not the kid, and only once, here at creation.
        if (dest.m_82554_(guardian.m_20182_()) > MAX_DISTANCE) {
            return null;
        }
        return new GotoTask(feet.m_123344_(), dest);
    }

    /** {@code x y z} (or {@code x z}), possibly relative. Exactly two or three tokens, or nothing. */
    @Nullable
    private static BlockPos coordinates(ServerPlayer g, String t) {
        // Commas count as separators, so "10,64,-3" reads as three tokens.
        String[] parts = t.replace(",", " ").trim().split("\\s+");
        if (parts.length != 3 && parts.length != 2) {
            return null;
        }
        try {
            double x = coord(parts[0], g.m_20185_());
            // The last token is always z. With two tokens they are x and z, and y is the
            // guardian's.
            double z = coord(parts[parts.length - 1], g.m_20189_());
            double y = parts.length == 3 ? coord(parts[1], g.m_20186_()) : g.m_20186_();
            // Doubles are floored to a block, so -0.5 becomes -1.
            return BlockPos.m_274561_(x, y, z);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double coord(String s, double origin) {
        if (s.startsWith("~")) {
            // A bare "~" is the origin itself. "~5" adds 5 and "~-2" subtracts 2. A malformed
            // number throws, and the caller turns that into null.
            return origin + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0.0);
        }
        return Double.parseDouble(s);
    }

    @Override
    protected String word() {
        return "task_goto";
    }

    @Override
    public int timeLimit() {
        return 1200;
    }

    @Override
    public Status tick(WorkContext c) {
        Mover.Result r = c.mover().approachSpot(dest, 1.0, c.bounds());
        if (r == Mover.Result.UNREACHABLE) {
            return fail("goto_far");
        }
        if (r != Mover.Result.ARRIVED) {
            return Status.RUNNING;
        }
        // Stay put at the destination.
        c.runner().stayHere();
        doneLine = "goto_arrived";
        progress = 1;
        return Status.DONE;
    }
}
