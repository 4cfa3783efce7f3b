/*
 * Decorative edits go through three steps here: enabled reads the feature toggle, allowed checks
 * every position an edit will touch, and log records each edit made. allowed is all-or-nothing, so
 * one refused position refuses the whole set.
 */
package com.ralnetia.herobrinjr.util;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.work.WorkRules;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.util.FakePlayerFactory;

/**
 * The gate for decorative world edits (graves, Herobrine's traces, Uncle 303's chests): the
 * feature toggle, the permission check on the guardian's behalf, and a log line for each edit.
 */
public final class WorldEdits {

    private WorldEdits() {}

    public static boolean enabled(ForgeConfigSpec.BooleanValue toggle) {
        return toggle.get();
    }

    /**
     * Every position is loaded, inside the build height and the world border, outside spawn
     * protection for the guardian, and no claim listener cancels breaking or placing there.
     */
    public static boolean allowed(ServerLevel level, ServerPlayer guardian, Collection<BlockPos> positions) {
        // An empty collection passes. The position checks come first, so the fake-player and probe
        // calls only run for loaded positions inside the world.
        for (BlockPos pos : positions) {
            if (!level.m_46749_(pos) || !level.m_46739_(pos) || !level.m_6857_().m_61937_(pos)) return false;
            // Asked as the guardian's stand-in, the way WorkRules asks before breaking.
            if (!level.m_7966_(FakePlayerFactory.get(level, guardian.m_36316_()), pos)) return false;
            // An edit may remove what is there and put something new, so both probes must pass;
            // air has nothing to break.
            BlockState s = level.m_8055_(pos);
            if (!s.m_60795_() && !WorkRules.probeBreak(level, pos, s, guardian)) return false;
            if (!WorkRules.probePlace(level, pos, guardian)) return false;
        }
        return true;
    }

    /** One line per edit, so a server owner can find it and undo it. */
    public static void log(String what, BlockPos at, int blocks) {
        // Coordinates are logged as three plain numbers, followed by the block count the caller
        // passes.
        HerobrinJr.LOGGER.info("[Herobrin Jr.] World edit: {} at {} {} {} ({} block(s))",
                what, at.m_123341_(), at.m_123342_(), at.m_123343_(), blocks);
    }
}
