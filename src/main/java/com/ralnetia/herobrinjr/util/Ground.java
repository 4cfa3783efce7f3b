/*
 * Finds where a body could stand in one block column by testing each height from the top down.
 * surface and openGround share the same scan and differ only in the open-sky test on the first
 * hit.
 */
package com.ralnetia.herobrinjr.util;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/** Column scans for a place to stand. */
public final class Ground {

    private Ground() {}

    /**
     * The feet position of the first spot, scanning (x, z) down from {@code top} to
     * {@code bottom}, with dry sturdy ground below and room for feet and head; null if none.
     */
    @Nullable
    public static BlockPos surface(Level level, int x, int z, int top, int bottom) {
        return scan(level, x, z, top, bottom, false);
    }

    /** As {@link #surface}, but that first spot must also be under open sky; null otherwise. */
    @Nullable
    public static BlockPos openGround(Level level, int x, int z, int top, int bottom) {
        return scan(level, x, z, top, bottom, true);
    }

    @Nullable
    private static BlockPos scan(Level level, int x, int z, int top, int bottom, boolean sky) {
        // Both bounds are inclusive. When top is below bottom the loop never runs and the result
        // is null.
        for (int y = top; y >= bottom; y--) {
            BlockPos feet = new BlockPos(x, y, z);
            // The highest standable spot decides: under a roof or a tree, openGround gives up
            // rather than look for a lower spot that would be covered too.
            if (standable(level, feet)) return !sky || level.m_45527_(feet) ? feet : null;
        }
        return null;
    }

    private static boolean standable(Level level, BlockPos feet) {
        // Checks in order: a sturdy upward face below, no fluid below or at the feet, and empty
        // collision at the feet and at the block above, which gives room for a two-block-tall
        // body.
        BlockPos below = feet.m_7495_();
        // Leaves and other blocks without a sturdy top don't count as ground.
        return level.m_8055_(below).m_60783_(level, below, Direction.UP)
                && level.m_6425_(below).m_76178_()
                && level.m_6425_(feet).m_76178_()
                && level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_();
    }
}
