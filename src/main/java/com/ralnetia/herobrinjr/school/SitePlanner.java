package com.ralnetia.herobrinjr.school;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraftforge.common.Tags;

/**
 * Site selection. Samples rings around a point and keeps the dry, non-ocean, non-river spot with
 * the best score. Terrain heights come from the {@link ChunkGenerator}.
 */
public final class SitePlanner {
    /**
     * score is the value to minimise; plan keeps the lowest one it meets.
     */
    public record Candidate(BlockPos origin, Direction facing, double score) {}

    private SitePlanner() {}

    public static Optional<Candidate> plan(ServerLevel level, BlockPos around, int minDistance,
            int maxDistance, RandomSource random) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        RandomState noise = level.m_7726_().m_214994_();
        int sea = generator.m_6337_();

        Candidate best = null;
        double startAngle = random.m_188500_() * Math.PI * 2.0;
        // With minDistance 40 and maxDistance 100 the radii are 40, 70 and 100. If maxDistance is
        // below minDistance, the middle ring lands inside minDistance and the outer one falls back
        // to minDistance.
        int[] radii = {minDistance, (minDistance + maxDistance) / 2, Math.max(minDistance, maxDistance)};
        int samplesPerRing = 12;

        // 12 angles 30 degrees apart, each tried at all
        // three radii, for 36 candidates.
        for (int step = 0; step < samplesPerRing; step++) {
            double angle = startAngle + step * Math.PI * 2.0 / samplesPerRing;
            for (int radius : radii) {
                int cx = around.m_123341_() + Mth.m_14107_(Math.cos(angle) * radius);
                int cz = around.m_123343_() + Mth.m_14107_(Math.sin(angle) * radius);

                // Sample a 3x3 grid over the footprint; water over any sampled column rules the spot out.
                int[] heights = new int[9];
                boolean waterInside = false;
                int i = 0;
                // Offsets -9, 0, 9 on x and -10, 0, 10 on z cover the same x -9..9, z -10..10
                // footprint that safeToBuild checks.
                for (int dx = -9; dx <= 9; dx += 9) {
                    for (int dz = -10; dz <= 10; dz += 10) {
                        int top = generator.m_214096_(cx + dx, cz + dz, Heightmap.Types.WORLD_SURFACE_WG, level, noise);
                        int floor = generator.m_214096_(cx + dx, cz + dz, Heightmap.Types.OCEAN_FLOOR_WG, level, noise);
                        // The two heightmaps differ only where something sits above the floor. The
                        // floor height is kept so that water depth does not count toward flatness.
                        if (top > floor) waterInside = true;  // water over that column
                        heights[i++] = floor;
                    }
                }
                if (waterInside) continue;

                // The median of 9 samples is the 5th sorted value, so one odd column cannot drag
                // the origin height.
                int ground = median(heights);
                // The biome lookup takes QuartPos coordinates, so block coordinates are converted
                // first.
                Holder<Biome> biome = level.m_203675_(QuartPos.m_175400_(cx), QuartPos.m_175400_(ground),
                        QuartPos.m_175400_(cz));
                if (biome.m_203656_(BiomeTags.f_207603_) || biome.m_203656_(BiomeTags.f_207605_)
                        || biome.m_203656_(BiomeTags.f_207604_)) continue;

                double score = score(heights, sea);
                // The comparison is strict, so on a tied score the first candidate sampled wins.
                if (best == null || score < best.score()) {
                    // The front faces back toward the starting point.
                    Direction facing = Direction.m_122372_(around.m_123341_() - cx, 0, around.m_123343_() - cz);
                    // With a zero offset there is no horizontal direction to pick, so such a
                    // result is replaced by SOUTH.
                    if (facing.m_122434_().m_122478_()) facing = Direction.SOUTH;
                    best = new Candidate(new BlockPos(cx, ground, cz), facing, score);
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /** Lower is better: flat ground, close to sea level, and not far above it. */
    public static double score(int[] heights, int seaLevel) {
        int lo = Arrays.stream(heights).min().orElse(0);
        int hi = Arrays.stream(heights).max().orElse(0);
        int medianHeight = median(heights);
        // Relief dominates. Heights 64..68 with median 66 and sea 63 give 4*2 + 3*0.05 = 8.15. A
        // median of 110 adds 47*0.05 + 7 = 9.35 on top of the relief term.
        return (hi - lo) * 2.0 + Math.abs(medianHeight - seaLevel) * 0.05
            + Math.max(0, medianHeight - (seaLevel + 40)) * 1.0;
    }

    /**
     * values must not be empty. For even lengths this returns the upper middle value. Sorting a
     * clone leaves the caller's array in its order.
     */
    static int median(int[] values) {
        int[] copy = values.clone();
        Arrays.sort(copy);
        return copy[copy.length / 2];
    }

    /** Single floor Y for a layout, the median of the terrain under a grid of its columns. */
    public static int floorY(ServerLevel level, SchoolLayout layout) {
        int[] heights = new int[25];
        int i = 0;
        // x steps -9, -5, -1, 3, 7 and z steps -10, -5, 0, 5, 10 give 5 by 5 = 25 columns, exactly
        // filling heights.
        for (int x = -9; x <= 9; x += 4) {
            for (int z = -10; z <= 10; z += 5) {
                BlockPos column = layout.at(x, 0, z);
                if (i < heights.length)
                    heights[i++] = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        column.m_123341_(), column.m_123343_()) - 1;
            }
        }
        // Trims to the slots actually filled, so unset zeros never reach the median.
        return median(Arrays.copyOf(heights, i));
    }

    /**
     * Nothing in the footprint has been built on: no block entity and only natural blocks.
     */
    public static boolean safeToBuild(ServerLevel level, SchoolLayout layout) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // This scans 19 by 21 columns across 16 layers, from 3 below the floor to 12 above, and
        // stops at the first disqualifying block.
        for (int x = -9; x <= 9; x++) {
            for (int z = -10; z <= 10; z++) {
                for (int y = -3; y <= 12; y++) {
                    p.m_122190_(layout.at(x, y, z));
                    if (level.m_7702_(p) != null) return false;
                    // The terrain still stands here, not a village, dungeon, or another mod's build.
                    if (!isNatural(level.m_8055_(p))) return false;
                }
            }
        }
        return true;
    }

    /** A block with nobody's idea stamped on it: raw ground, fluid, loose stone, or ore. */
    public static boolean isNatural(BlockState state) {
        // Any single match is enough. A block holding any fluid counts as natural even if it is
        // placed.
        return state.m_60795_()
            || !state.m_60819_().m_76178_()
            || state.m_247087_()
            || state.m_204336_(BlockTags.f_144274_)
            || state.m_204336_(BlockTags.f_13061_)
            || state.m_204336_(BlockTags.f_13029_)
            || state.m_204336_(BlockTags.f_13106_)
            || state.m_204336_(BlockTags.f_13035_)
            || state.m_204336_(BlockTags.f_13041_)
            || state.m_204336_(BlockTags.f_13104_)
            || state.m_204336_(BlockTags.f_144279_)
            || state.m_204336_(BlockTags.f_13047_)
            || state.m_204336_(BlockTags.f_144275_)
            || state.m_204336_(Tags.Blocks.ORES)
            || state.m_204336_(Tags.Blocks.GRAVEL)
            || state.m_204336_(Tags.Blocks.SANDSTONE)
            || state.m_204336_(BlockTags.f_198156_)
            // Single blocks that none of the tags above cover.
            || state.m_60713_(Blocks.f_50129_)
            || state.m_60713_(Blocks.f_152544_)
            || state.m_60713_(Blocks.f_50033_)
            || state.m_60713_(Blocks.f_50717_)
            || state.m_60713_(Blocks.f_50133_)
            || state.m_60713_(Blocks.f_50186_)
            || state.m_60713_(Blocks.f_50180_)
            || state.m_60713_(Blocks.f_50181_)
            || state.m_60713_(Blocks.f_50182_)
            || state.m_60713_(Blocks.f_50128_)
            || state.m_60713_(Blocks.f_50130_)
            || state.m_60713_(Blocks.f_50571_)
            || state.m_60713_(Blocks.f_50685_)
            || state.m_60713_(Blocks.f_152588_)
            || state.m_60713_(Blocks.f_152537_)
            || state.m_60713_(Blocks.f_152497_)
            || state.m_60713_(Blocks.f_50450_)
            || state.m_60713_(Blocks.f_50080_);
    }

}
