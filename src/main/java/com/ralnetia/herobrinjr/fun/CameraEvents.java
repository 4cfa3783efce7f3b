/*
 * Maps a camera event byte to a kid reaction. It first requires the config switch and a kid that
 * shares the player's level, is within 32 * 32 and is not hiding. Each event kind has its own
 * KidBrain.cooldown key, and a screenshot taken during a Pose photo set goes to Pose instead.
 */
package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.event.ServerEvents;
import com.ralnetia.herobrinjr.util.Sight;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/** Kid reactions to camera events: screenshots (0), cinematic camera (1), debug screen (2). */
public final class CameraEvents {

    private CameraEvents() {}

    public static void handle(ServerPlayer p, byte type) {
        if (!HJConfig.CAMERA_REACTIONS.get()) return;
        LittleHerobrineEntity kid = ServerEvents.companion(p);
        if (kid == null || kid.m_9236_() != p.m_9236_() || kid.m_20280_(p) > 32 * 32
                || kid.isHiding()) return;
        Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
        vars.put("player", p.m_7755_().getString());
        switch (type) {
            case 0 -> {
                // a running photo set?
                if (Pose.posingFor(kid)) { Pose.onPosedScreenshot(kid, p); return; }
                // the kid must be in view and visible to count as in the picture
                boolean inPicture = Sight.inView(p, kid.m_146892_(), 35)
                        && Sight.canSee(p, kid);
                // Because && short-circuits, cooldown is consulted only when the kid is actually
                // in the picture.
                if (inPicture && KidBrain.cooldown(kid, "screenshot", 1200))
                    KidBrain.react(kid, "screenshot_taken", vars, null, 0, KidBrain.Priority.NORMAL);
            }
            case 1 -> {
                // The cinematic and debug screen reactions share the longer 6000 value, against
                // 1200 for screenshots.
                if (KidBrain.cooldown(kid, "cinematic", 6000))
                    KidBrain.react(kid, "cinematic_on", vars, null, 0, KidBrain.Priority.NORMAL);
            }
            case 2 -> {
                if (KidBrain.cooldown(kid, "debug_screen", 6000))
                    KidBrain.react(kid, "debug_screen", vars, null, 0, KidBrain.Priority.NORMAL);
            }
            // Any other byte is ignored without a reaction.
            default -> {}
        }
    }
}
