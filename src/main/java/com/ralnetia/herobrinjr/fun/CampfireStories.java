package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.util.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;

/**
 * Campfire story cycle. Stay near a lit campfire at night for a bit and the kid may
 * offer to tell a story; it can also be requested. A story unfolds as a short run of lines
 * (from the kid's brain when one is available, otherwise the scripted pool) and, by chance,
 * is followed by a distant cameo scene.
 */
public final class CampfireStories {

    /** Seconds beside a lit campfire (within 5 blocks) before the kid offers. */
    private static final int OFFER_SECONDS = 15;

    /**
     * Per player, the number of consecutive qualifying seconds near a lit fire at night. Any
     * failed check removes the entry, so walking away and coming back starts the count over.
     */
    private static final Map<UUID, Integer> BY_THE_FIRE = new HashMap<>();
    /** Kids currently mid-story, so a second campfire/prompt doesn't talk over the first. */
    private static final Set<UUID> TELLING = ConcurrentHashMap.newKeySet();

    /** Test hook: when non-null, the distant cameo happens (true) or never (false), ignoring chance. */
    @Nullable
    public static Boolean dadOverride = null;

    private CampfireStories() {}

    public static void clear() {
        BY_THE_FIRE.clear();
        TELLING.clear();
    }

    public static boolean telling(LittleHerobrineEntity kid) {
        return TELLING.contains(kid.m_20148_());
    }

    /**
     * Run once per second for a player and their kid. Tracks how long the player
     * has been sitting near a lit campfire at night and offers one story per fire visit.
     */
    public static void observe(ServerPlayer player, LittleHerobrineEntity kid, boolean night) {
        if (!HJConfig.CAMPFIRE_STORIES.get() || !night
                || !litCampfireNear(player.m_9236_(), player.m_20183_(), 5)) {
            BY_THE_FIRE.remove(player.m_20148_());
            return;
        }
        // The first qualifying second stores 1. The offer fires only when the count equals
        // OFFER_SECONDS exactly, so staying longer never re-offers until the count is reset.
        int seconds = BY_THE_FIRE.merge(player.m_20148_(), 1, Integer::sum);
        if (seconds != OFFER_SECONDS || kid.isBusy() || kid.isWorking() || telling(kid)
                || !KidBrain.cooldown(kid, "campfire", 24000)) {
            return;
        }
        KidBrain.react(kid, "campfire_offer", KidBrain.baseVars(kid), null, 0, KidBrain.Priority.HIGH);
        // Five seconds at 20 ticks per second, giving the offer line time to be read before the
        // story begins.
        Scheduler.schedule(5 * 20, () -> {
            // Both states are checked again when the delay ends, because either may have changed
            // in the meantime.
            if (!kid.m_213877_() && !player.m_9232_()) tell(kid, player);
        });
    }

    public static boolean litCampfireNear(Level level, BlockPos at, int radius) {
        // The box reaches radius blocks sideways and 2 up and down. With radius 5 that is 11 x 5 x
        // 11 = 605 block states, checked every second for each player.
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-radius, -2, -radius), at.m_7918_(radius, 2, radius))) {
            if (CampfireBlock.m_51319_(level.m_8055_(p))) return true;
        }
        return false;
    }

    /** Player asked for a story. */
    public static void requested(LittleHerobrineEntity kid, ServerPlayer player, boolean aiAlreadySpoke) {
        // Unlike observe, there is no night, campfire or cooldown check here. Only the config flag
        // or a story already running blocks a request.
        if (!HJConfig.CAMPFIRE_STORIES.get() || telling(kid)) return;
        if (!aiAlreadySpoke) KidBrain.react(kid, "story_start", KidBrain.baseVars(kid), null, 0, KidBrain.Priority.HIGH);
        // When the AI has already answered, no start line is queued, so the story follows sooner
        // (2 s rather than 4 s).
        Scheduler.schedule(aiAlreadySpoke ? 2 * 20 : 4 * 20, () -> {
            if (!kid.m_213877_() && !player.m_9232_()) tell(kid, player);
        });
    }

    // =====================================================================
    //  The story is the kid's voice end to end, unless the brain is silent:
    //  her own lines when they arrive, scripted lines when they don't.
    // =====================================================================

    public static void tell(LittleHerobrineEntity kid, ServerPlayer listener) {
        // add() is the claim: it returns false if she is already telling, so only the first caller
        // plays. The entry is removed only by the final task that play schedules.
        if (!TELLING.add(kid.m_20148_())) return;
        // If a request went out, the callback plays the generated lines, or scripted ones when it
        // delivers null. If not, scripted lines play immediately.
        boolean asked = KidBrain.story(kid, listener,
                generated -> play(kid, listener, generated != null ? generated : scripted(kid)));
        if (!asked) play(kid, listener, scripted(kid));
    }

    /** the scripted pool pick as a line run, so the fallback reads like any other telling. */
    static List<String> scripted(LittleHerobrineEntity kid) {
        String story = Lines.pick(kid.lang(), "campfire_story", KidBrain.baseVars(kid));
        List<String> out = new ArrayList<>();
        // A scripted story is one pool line with "|" between beats. Blank pieces are dropped, so
        // "a | |b" gives ["a", "b"].
        for (String part : story.split("\\|")) {
            if (!part.isBlank()) out.add(part.trim());
        }
        return out;
    }

    private static void play(LittleHerobrineEntity kid, ServerPlayer listener, List<String> lines) {
        int t = 0;
        for (String line : lines) {
            // Ticks until the next line: 40 + 2 per character, kept within 60..160. 10 chars gives
            // 60, 30 chars gives 100, and 80 chars gives 200, which is capped at 160.
            int gap = Mth.m_14045_(40 + line.length() * 2, 60, 160);  // longer line, longer read
            // The first line has t = 0 and is scheduled at 1.
            Scheduler.schedule(Math.max(1, t), () -> {
                if (!kid.m_213877_()) KidBrain.say(kid, line);
            });
            t += gap;
        }
        // Runs 40 ticks after the last gap, even for an empty list (at tick 40), so TELLING is
        // always cleared.
        Scheduler.schedule(t + 40, () -> {
            TELLING.remove(kid.m_20148_());
            // dadOverride decides when it is set; otherwise there is a 30% chance.
            boolean allowed = dadOverride != null
                    ? dadOverride : ThreadLocalRandom.current().nextFloat() < 0.30F;
            // The cameo is shown to the listener only while they are in the same level as the kid.
            if (allowed && !kid.m_213877_() && !listener.m_9232_()
                    && listener.m_9236_() == kid.m_9236_()) {
                DadScenes.startDistantCameo(listener);
            }
        });
    }
}
