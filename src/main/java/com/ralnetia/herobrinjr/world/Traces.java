/*
 * Leaves and tracks small world edits in the overworld around a guardian player. maybeLeave
 * decides when a trace is due, using a stored day count and a random roll. leave then picks up to
 * six random points 40 to 90 blocks away and a random Type, and build sends it to one of four
 * builders. Each builder checks its site, asks WorldEdits.allowed, writes the blocks, logs the
 * edit and returns an anchor position. Built traces are stored in HJData as unannounced, and
 * nearest and checkNear later read that shared list, with changes persisted through setDirty.
 */
package com.ralnetia.herobrinjr.world;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.school.SitePlanner;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.util.Ground;
import com.ralnetia.herobrinjr.util.WorldEdits;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Small world edits Herobrine leaves near guardians as signs of his presence. */
public final class Traces {
    /**
     * leave picks uniformly from values(), and each id is stored, matched in describe and used as
     * the "trace_" reaction key.
     */
    public enum Type {
        TREE,
        PYRAMID,
        TUNNEL,
        TORCHES;

        /** Lower-case name used as the stored trace type. */
        public String id() {
            // Locale.ROOT keeps ids locale-independent; under a Turkish default locale "PYRAMID"
            // would lower-case with a dotless i and no longer match "pyramid".
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private Traces() {}

    /** Maybe leave a trace near the guardian; at most once per configured number of days, by chance. */
    public static void maybeLeave(ServerPlayer p, HJData.Guardian g) {
        if (!WorldEdits.enabled(HJConfig.HEROBRINE_TRACES) || p.level().dimension() != Level.OVERWORLD) return;
        ServerLevel level = p.serverLevel();
        // Whole in-game days; a day time of 50000 gives day 2.
        long day = level.getDayTime() / 24000L;
        // The first call for a guardian only records the day, so no trace is left on first
        // sighting.
        if (g.traceDay < 0) { g.traceDay = day; HJData.get(p.server).setDirty(); return; }
        // Needs TRACE_DAYS full days since the last trace, then a 1-in-60 roll per call; with
        // traceDay 2 and TRACE_DAYS 3, rolls start on day 5.
        if (day - g.traceDay < HJConfig.TRACE_DAYS.get() || level.random.nextInt(60) != 0) return;
        // traceDay moves only when a trace was built, so failed builds are retried on later calls.
        if (leave(p, level.random) != null) { g.traceDay = day; HJData.get(p.server).setDirty(); }
    }

    /** Build one trace 40–90 blocks from the guardian, searched around the feet's height. */
    @Nullable
    public static HJData.Trace leave(ServerPlayer p, RandomSource random) {
        ServerLevel level = p.serverLevel();
        Type[] types = Type.values();
        for (int attempt = 0; attempt < 6; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // nextInt(51) gives 0 to 50, so the distance is 40 to 90 blocks.
            int dist = 40 + random.nextInt(51);
            int x = p.getBlockX() + (int) Math.round(Math.cos(angle) * dist);
            int z = p.getBlockZ() + (int) Math.round(Math.sin(angle) * dist);
            // Points in unloaded chunks are skipped but still use up one of the six attempts.
            if (!level.hasChunkAt(new BlockPos(x, p.getBlockY(), z))) continue;
            Type type = types[random.nextInt(types.length)];
            BlockPos at = build(level, p, type, x, z, p.getBlockY());
            if (at != null) {
                // A new trace starts unannounced and records the guardian's UUID.
                HJData.Trace trace = new HJData.Trace(at, type.id(), p.getUUID(), false);
                HJData.get(p.server).addTrace(trace);
                return trace;
            }
        }
        return null;
    }

    /** Build a trace at (x, z) searching within ±24 blocks of nearY. */
    @Nullable
    public static BlockPos build(ServerLevel level, ServerPlayer guardian, Type type, int x, int z, int nearY) {
        // With nearY 64 the builders scan from Y 88 down to 40.
        return build(level, guardian, type, x, z, nearY + 24, nearY - 24);
    }

    /** Build a trace at (x, z) searching within the given Y band. */
    @Nullable
    public static BlockPos build(ServerLevel level, ServerPlayer guardian, Type type, int x, int z, int top, int bottom) {
        return switch (type) {
            case TREE -> leafless(level, guardian, x, z, top, bottom);
            case PYRAMID -> pyramid(level, guardian, x, z, top, bottom);
            case TUNNEL -> tunnel(level, guardian, x, z, top, bottom);
            case TORCHES -> torches(level, guardian, x, z, top, bottom);
        };
    }

    /** A tree near (x, z) with its natural leaves stripped — found scanning downward, never more than 6 columns out. */
    @Nullable
    static BlockPos leafless(ServerLevel level, ServerPlayer guardian, int x, int z, int top, int bottom) {
        BlockPos trunk = null;
        search:
        for (int r = 0; r <= 6; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    // Top-down, the first log with a natural leaf directly above it becomes the
                    // trunk point.
                    for (int y = top; y >= bottom; y--) {
                        BlockPos c = new BlockPos(x + dx, y, z + dz);
                        if (level.getBlockState(c).is(BlockTags.LOGS) && naturalLeaf(level.getBlockState(c.above()))) {
                            trunk = c;
                            break search;
                        }
                    }
                }
            }
        }
        if (trunk == null) return null;
        List<BlockPos> leaves = new ArrayList<>();
        // A 7×8×7 box from 4 below to 3 above the found log.
        for (BlockPos p : BlockPos.betweenClosed(trunk.offset(-3, -4, -3), trunk.offset(3, 3, 3))) {
            if (naturalLeaf(level.getBlockState(p))) leaves.add(p.immutable());
        }
        // Nothing has been changed yet, so a sparse tree or a refused permission leaves the world
        // untouched.
        if (leaves.size() < 8 || !WorldEdits.allowed(level, guardian, leaves)) return null;
        // Flag 2 sends the change to clients without neighbour updates.
        for (BlockPos p : leaves) level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
        BlockPos base = trunk;
        while (level.getBlockState(base.below()).is(BlockTags.LOGS) && trunk.getY() - base.getY() < 32) base = base.below();
        WorldEdits.log("Herobrine trace (leafless tree)", base, leaves.size());
        return base;
    }

    private static boolean naturalLeaf(BlockState s) {
        // Only leaves whose PERSISTENT property exists and is false count; blocks without that
        // property are excluded.
        return s.getBlock() instanceof LeavesBlock && s.hasProperty(LeavesBlock.PERSISTENT) && !s.getValue(LeavesBlock.PERSISTENT);
    }

    /** A tiny 5-3-1 sand pyramid on the surface; refuses on uneven or wet ground. */
    @Nullable
    static BlockPos pyramid(ServerLevel level, ServerPlayer guardian, int x, int z, int top, int bottom) {
        // base is the cell above natural ground or the lowest cell of shallow water.
        BlockPos base = groundOrShallowBottom(level, x, z, top, bottom);
        if (base == null) return null;
        // Every cell of the 5×5 footprint under base must be non-air, fluid-free and sturdy on
        // top.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos under = base.offset(dx, -1, dz);
                BlockState s = level.getBlockState(under);
                if (s.isAir() || !s.getFluidState().isEmpty() || !s.isFaceSturdy(level, under, Direction.UP)) return null;
            }
        }
        List<BlockPos> blocks = new ArrayList<>();
        // Layers of 5×5, 3×3 and 1×1 give 25 + 9 + 1 = 35 sand blocks.
        for (int layer = 0; layer < 3; layer++) {
            int r = 2 - layer;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) blocks.add(base.offset(dx, layer, dz));
            }
        }
        if (!WorldEdits.allowed(level, guardian, blocks)) return null;
        for (BlockPos p : blocks) level.setBlock(p, Blocks.SAND.defaultBlockState(), 3);
        WorldEdits.log("Herobrine trace (sand pyramid)", base, blocks.size());
        return base;
    }

    /** The spot above natural ground, or the lowest water block of shallow (≤2 deep) water; null otherwise. */
    @Nullable
    private static BlockPos groundOrShallowBottom(ServerLevel level, int x, int z, int top, int bottom) {
        for (int y = top; y >= bottom; y--) {
            BlockPos c = new BlockPos(x, y, z);
            BlockState s = level.getBlockState(c);
            // Air and replaceable blocks without fluid are looked through.
            if (s.isAir() || (s.canBeReplaced() && s.getFluidState().isEmpty())) continue;
            if (!s.getFluidState().isEmpty()) {
                // Any fluid other than water ends the search with null.
                if (!s.getFluidState().is(FluidTags.WATER)) return null;
                for (int d = 1; d <= 3; d++) {
                    BlockState below = level.getBlockState(c.below(d));
                    // With water at c and c.below(1) and ground at c.below(2), d is 2 and
                    // c.below(1) is returned; a third water block gives d 3 and null.
                    if (below.getFluidState().isEmpty()) return d <= 2 ? c.below(d - 1) : null;
                }
                return null;
            }
            // The first solid, non-fluid block decides: natural gives the cell above it, anything
            // else gives null.
            return SitePlanner.isNatural(s) ? c.above() : null;
        }
        return null;
    }

    /** A 2×2×10 tunnel faced into the hillside: only air or natural blocks are cleared, no fluid touching the cleared cells. */
    @Nullable
    static BlockPos tunnel(ServerLevel level, ServerPlayer guardian, int x, int z, int top, int bottom) {
        BlockPos feet = Ground.surface(level, x, z, top, bottom);
        if (feet == null) return null;
        // The four horizontal directions are tried in turn, and the first that passes every check
        // is used.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos face = null;
            for (int i = 1; i <= 6; i++) {
                BlockPos c = feet.relative(dir, i);
                // A face needs solid blocks at c, one above and three above it.
                if (solid(level, c) && solid(level, c.above()) && solid(level, c.above(3))) { face = c; break; }
                // A block with collision that fails the face test stops the walk in this
                // direction.
                if (!level.getBlockState(c).getCollisionShape(level, c).isEmpty()) break;
            }
            if (face == null) continue;
            // The tunnel's second column lies on the clockwise side of dir.
            Direction side = dir.getClockWise();
            List<BlockPos> cut = new ArrayList<>();
            boolean ok = true;
            // 10 deep, 2 wide and 2 high gives 40 cells.
            for (int i = 0; i < 10 && ok; i++) {
                for (int w = 0; w <= 1 && ok; w++) {
                    for (int h = 0; h <= 1 && ok; h++) {
                        BlockPos p = face.relative(dir, i).relative(side, w).above(h);
                        BlockState s = level.getBlockState(p);
                        if (!s.isAir() && !SitePlanner.isNatural(s)) ok = false;
                        for (Direction n : Direction.values()) {
                            // A fluid in any of the six neighbours of any cell rejects this
                            // direction.
                            if (!level.getFluidState(p.relative(n)).isEmpty()) ok = false;
                        }
                        cut.add(p);
                    }
                }
            }
            // The cell past the tunnel's end must be solid, so the tunnel ends in a dead end.
            if (!ok || !solid(level, face.relative(dir, 10))) continue;
            // A refused permission returns null at once instead of trying the next direction.
            if (!WorldEdits.allowed(level, guardian, cut)) return null;
            for (BlockPos p : cut) level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            WorldEdits.log("Herobrine trace (2x2 tunnel)", face, cut.size());
            return face;
        }
        return null;
    }

    private static boolean solid(Level level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        // Solid here means not air, holding no fluid and not replaceable.
        return !s.isAir() && s.getFluidState().isEmpty() && !s.canBeReplaced();
    }

    /** A ring of redstone torches 3 blocks around a surface spot, on natural floors; needs at least six of eight spots. */
    @Nullable
    static BlockPos torches(ServerLevel level, ServerPlayer guardian, int x, int z, int top, int bottom) {
        BlockPos center = Ground.surface(level, x, z, top, bottom);
        if (center == null) return null;
        // Four offsets at 3 blocks along the axes and four at (±2, ±2) form a rough ring of radius
        // 3.
        int[][] ring = {{3, 0}, {-3, 0}, {0, 3}, {0, -3}, {2, 2}, {2, -2}, {-2, 2}, {-2, -2}};
        // The set drops duplicate spots and keeps the ring's order for placement.
        Set<BlockPos> spots = new LinkedHashSet<>();
        for (int[] o : ring) {
            // For each offset the highest fitting height from +2 down to -2 is taken.
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos c = center.offset(o[0], dy, o[1]);
                if (KidManager.canStand(level, c) && Blocks.REDSTONE_TORCH.defaultBlockState().canSurvive(level, c)
                        && SitePlanner.isNatural(level.getBlockState(c.below()))) {
                    spots.add(c);
                    break;
                }
            }
        }
        // At least six of the eight spots must fit.
        if (spots.size() < 6 || !WorldEdits.allowed(level, guardian, spots)) return null;
        for (BlockPos p : spots) level.setBlock(p, Blocks.REDSTONE_TORCH.defaultBlockState(), 3);
        WorldEdits.log("Herobrine trace (redstone torch ring)", center, spots.size());
        return center;
    }

    /** The nearest trace within radius blocks, or null (overworld only). */
    @Nullable
    public static HJData.Trace nearest(ServerPlayer p, int radius) {
        if (p.level().dimension() != Level.OVERWORLD) return null;
        HJData.Trace best = null;
        // Starting at radius squared limits matches to the radius; radius 16 gives 256. Since <=
        // is used, a tie goes to the later trace in the list.
        double bestDist = (double) radius * radius;
        for (HJData.Trace t : HJData.get(p.server).traces()) {
            double d = t.pos.distSqr(p.blockPosition());
            if (d <= bestDist) { bestDist = d; best = t; }
        }
        return best;
    }

    /** A short description of a trace type, in Turkish when tr is set. */
    public static String describe(String type, boolean tr) {
        return switch (type) {
            case "tree" -> tr ? "yaprakları sökülmüş bir ağaç" : "a tree stripped of its leaves";
            case "pyramid" -> tr ? "kumdan bir piramit" : "a sand pyramid";
            case "tunnel" -> tr ? "tepeye açılmış 2x2 bir tünel" : "a 2x2 tunnel dug into the hill";
            // Any type other than the first three, "torches" included, gets the torch ring text.
            default -> tr ? "kızıltaş meşalelerinden bir halka" : "a ring of redstone torches";
        };
    }

    /** The first unannounced trace within 12 blocks of the player makes the kid react to it. */
    public static void checkNear(ServerPlayer p, LittleHerobrineEntity kid) {
        if (p.level().dimension() != Level.OVERWORLD) return;
        HJData data = HJData.get(p.server);
        for (HJData.Trace t : data.traces()) {
            // 144 is 12 squared, measured to the player's block position.
            if (t.announced || t.pos.distSqr(p.blockPosition()) > 144.0) continue;
            // The flag is set and saved before the reaction, so each trace triggers at most once
            // and each call reacts to at most one trace.
            t.announced = true;
            data.setDirty();
            KidBrain.react(kid, "trace_" + t.type, KidBrain.baseVars(kid), null, 0, KidBrain.Priority.HIGH);
            return;
        }
    }
}
