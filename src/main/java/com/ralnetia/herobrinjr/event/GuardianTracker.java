/*
 * Runs per-player bookkeeping for guardians on each tick call and triggers the kid's reactions and
 * story scenes. Each player's State lives in STATES under their UUID. onLogin creates it, tick
 * creates it if it is absent, and onLogout removes it along with other per-player records. tick
 * walks all online players and sends each one to the intro, to handleMissing when KidManager finds
 * no kid, or pulls the kid along and calls observe. observe compares world conditions with the
 * stored State and fires KidBrain reactions and the fun and scene checks.
 */
package com.ralnetia.herobrinjr.event;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.fun.Birthday;
import com.ralnetia.herobrinjr.fun.CampfireStories;
import com.ralnetia.herobrinjr.fun.EasterEggs;
import com.ralnetia.herobrinjr.fun.HalloweenEvent;
import com.ralnetia.herobrinjr.fun.HideAndSeek;
import com.ralnetia.herobrinjr.fun.Thrice;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.stream.StreamStatus;
import com.ralnetia.herobrinjr.vision.VisionRequests;
import com.ralnetia.herobrinjr.world.Traces;
import com.ralnetia.herobrinjr.world.Uncle303Hunt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;

/** Watches each guardian's world and wakes the little one when there is something to say. */
public final class GuardianTracker {

    /**
     * missingSince is -1 while no absence is being timed. wasNight and wasThunder start null, so
     * the first observe only records them and does not react.
     */
    private static final class State {
        long loginTick;
        long missingSince = -1;
        boolean kidKilled;
        Boolean wasNight, wasThunder;
        Vec3 lastPos = Vec3.f_82478_;
        long lastMoveTick;
        boolean afkNotified;
        long nextIdleTick;
    }

    /**
     * Entries are removed only by clear() and onLogout.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private GuardianTracker() {}

    public static void clear() {
        STATES.clear();
    }

    public static void onLogin(ServerPlayer p) {
        long now = p.m_284548_().m_46467_();
        State s = new State();
        s.loginTick = now;
        s.lastMoveTick = now;
        // Idle chatter is first due one randomized delay after login.
        s.nextIdleTick = now + nextIdleDelay();
        STATES.put(p.m_20148_(), s);
    }

    public static void onLogout(ServerPlayer p) {
        UUID id = p.m_20148_();
        STATES.remove(id);
        DadScenes.ACTIVE.remove(id);
        Thrice.forget(id);
        HideAndSeek.cancelFor(p);
        VisionRequests.forget(id);
        ViewerChatHandler.forget(id);
    }

    /** Marks that this guardian's kid was killed. */
    public static void onKidKilled(UUID guardianId) {
        State s = STATES.get(guardianId);
        // Does nothing when the guardian has no State yet. The flag lengthens the wait in
        // handleMissing and is reset once the kid is found or a return scene starts.
        if (s != null) s.kidKilled = true;
    }

    private static long nextIdleDelay() {
        int minutes = HJConfig.IDLE_CHAT_MINUTES.get();
        // A setting of zero or less pushes the next idle tick out of practical reach, while
        // dividing by 4 leaves room for now + delay not to overflow.
        if (minutes <= 0) return Long.MAX_VALUE / 4;
        long base = minutes * 20L * 60L;
        // Example: 10 minutes gives a base of 12000, scaled by a random factor in [0.7, 1.3), so
        // the delay runs from 8400 to just under 15600.
        return (long) (base * (0.7 + ThreadLocalRandom.current().nextDouble() * 0.6));
    }

    public static void tick(MinecraftServer server) {
        HJData data = HJData.get(server);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            long now = p.m_284548_().m_46467_();
            // Covers players seen here without an onLogin call, using the same starting values.
            State s = STATES.computeIfAbsent(p.m_20148_(), k -> {
                State st = new State();
                st.loginTick = now;
                st.lastMoveTick = now;
                st.nextIdleTick = now + nextIdleDelay();
                return st;
            });
            HJData.Guardian g = data.guardian(p.m_20148_());
            // Until the intro is done, nothing else runs for this player.
            if (!g.introDone) {
                maybeStartIntro(p, s, now);
                continue;
            }
            if (g.dismissed || p.m_5833_()) continue;

            if (g.school.away()) {
                // Away at school, so the kid is not missing.
                s.missingSince = -1;
                s.kidKilled = false;
                continue;
            }

            LittleHerobrineEntity kid = KidManager.findKid(server, g.kidId);
            if (kid == null) {
                handleMissing(p, s, g, now);
                continue;
            }
            // The kid was found, so any absence timing is dropped.
            s.missingSince = -1;
            s.kidKilled = false;
            // Adopts the kid for this player when it has no guardian id.
            if (kid.getGuardianId() == null) {
                kid.setGuardianId(p.m_20148_());
            }
            // Pulling the kid along is skipped when g.stay is set, when the player fails m_6084_,
            // or while a DadScenes scene is active for them.
            if (!g.stay && p.m_6084_() && !DadScenes.ACTIVE.contains(p.m_20148_())) {
                if (kid.m_9236_() != p.m_9236_()) {
                    // The result is null-checked below before observe is called.
                    kid = KidManager.bringTo(kid, p);
                } else if (kid.m_20280_(p) > 40 * 40 && !kid.isBusy() && !kid.isWorking()) {
                    kid.teleportNear(p, true);
                }
            }
            if (kid != null && p.m_6084_()) {
                observe(p, kid, s, g, now);
            }
        }
    }

    private static void maybeStartIntro(ServerPlayer p, State s, long now) {
        if (!HJConfig.INTRO_ON_FIRST_JOIN.get() || !p.m_6084_() || p.m_5833_()) return;
        // Give the join a moment to settle before starting the intro.
        if (now - s.loginTick < 100) return;
        if (DadScenes.ACTIVE.contains(p.m_20148_())) return;
        Long retry = DadScenes.INTRO_RETRY_AFTER.get(p.m_20148_());
        // INTRO_RETRY_AFTER holds a tick before which no new intro attempt is made.
        if (retry != null && retry > now) return;
        DadScenes.startIntro(p);
    }

    private static void handleMissing(ServerPlayer p, State s, HJData.Guardian g, long now) {
        if (!p.m_6084_() || DadScenes.ACTIVE.contains(p.m_20148_())) return;
        if (g.kidId != null && g.stay && !s.kidKilled) {
            // Planted the kid somewhere deliberately; leave them be.
            return;
        }
        // The first missing tick only starts the timer.
        if (s.missingSince < 0) {
            s.missingSince = now;
            return;
        }
        // Waits 400 ticks after a kill and 300 otherwise, counted from missingSince.
        long waitTicks = s.kidKilled ? 20L * 20 : 15L * 20;
        if (now - s.missingSince < waitTicks) return;
        if (DadScenes.startReturn(p, s.kidKilled)) {
            s.missingSince = -1;
            s.kidKilled = false;
        }
        // If the scene could not start, we simply try again later.
    }

    private static void observe(ServerPlayer p, LittleHerobrineEntity kid, State s, HJData.Guardian g, long now) {
        Level level = p.m_9236_();
        // near needs the same level and a distance value under 1024; every check after the AFK
        // update depends on it.
        boolean near = kid.m_9236_() == level && kid.m_20280_(p) < 32 * 32;

        // AFK tracking.
        if (p.m_20182_().m_82557_(s.lastPos) > 0.25) {
            // lastPos only moves when the threshold is crossed, so small drifts add up until they
            // pass 0.25 from the stored position.
            s.lastPos = p.m_20182_();
            s.lastMoveTick = now;
            s.afkNotified = false;
        }

        if (!near) return;

        // Night falls.
        boolean night = level.m_6042_().f_223549_() && !level.m_6042_().m_63967_() && level.m_46462_();
        // Fires only on a change from false to true, so each nightfall gives one reaction rather
        // than one per tick.
        if (s.wasNight != null && night && !s.wasNight) {
            KidBrain.react(kid, "night_start", Map.of(), null, 0, KidBrain.Priority.NORMAL);
        }
        s.wasNight = night;

        // Thunder rolls in.
        boolean thunder = level.m_46470_();
        if (s.wasThunder != null && thunder && !s.wasThunder) {
            KidBrain.react(kid, "thunder_start", Map.of(), null, 0, KidBrain.Priority.NORMAL);
        }
        s.wasThunder = thunder;

        // The guardian seems lost underground with no light.
        BlockPos pos = p.m_20183_();
        // cave needs y below 50, a failed m_45527_ and m_46803_ under 4; the same flag later
        // selects idle_cave chatter.
        boolean cave = pos.m_123342_() < 50 && !level.m_45527_(pos)
                && level.m_46803_(pos) < 4;
        // Passes 20 * 300 = 6000 to KidBrain.cooldown under the key obs_cave; the low-food check
        // uses its own key with the same value.
        if (cave && KidBrain.cooldown(kid, "obs_cave", 20 * 300)) {
            KidBrain.react(kid, "idle_cave", Map.of(), null, 0, KidBrain.Priority.LOW);
        }

        // Food running out.
        if (p.m_36324_().m_38702_() <= 6 && !p.m_7500_() && KidBrain.cooldown(kid, "obs_food", 20 * 300)) {
            KidBrain.react(kid, "idle_low_food", Map.of(), null, 0, KidBrain.Priority.NORMAL);
        }

        // AFK.
        if (!s.afkNotified && now - s.lastMoveTick > 20L * 150) {
            // afkNotified stays set until the player moves again, so there is one reaction per
            // still stretch of more than 3000 ticks.
            s.afkNotified = true;
            KidBrain.react(kid, "afk", Map.of(), null, 0, KidBrain.Priority.NORMAL);
        }

        // Idle chatter.
        if (now >= s.nextIdleTick) {
            // The next due tick is set before the category is picked, so each due time produces at
            // most one react call.
            s.nextIdleTick = now + nextIdleDelay();
            String cat;
            // The order matters: nether and end win over cave, rain and night.
            if (level.m_46472_() == Level.f_46429_) cat = "idle_nether";
            else if (level.m_46472_() == Level.f_46430_) cat = "idle_end";
            else if (cave) cat = "idle_cave";
            else if (level.m_46471_()) cat = "idle_rain";
            else if (night) cat = "idle_night";
            else cat = "idle";

            // While the guardian is live, sometimes talk to the stream chat instead.
            String live = StreamStatus.platforms(p.m_20148_());
            // When a live platform is reported, 35% of idle turns go to the stream chat.
            boolean toChat = live != null && ThreadLocalRandom.current().nextFloat() < 0.35f;
            // Non-stream categories pass through EasterEggs.idleCategory and then
            // SchoolManager.idleHint, and either may return a different category.
            cat = toChat ? "stream_idle" : SchoolManager.idleHint(g, EasterEggs.idleCategory(cat));
            String desc = toChat
                    ? ("tr".equals(kid.lang())
                        ? "Velin şu an " + live + " üzerinde canlı yayında, izleyiciler seni izliyor. Chat'e kendiliğinden kısa bir laf at."
                        : "Your guardian is live on " + live + " right now and viewers are watching. Make an unprompted short remark to the chat.")
                    : ("tr".equals(kid.lang())
                        ? "Bir süredir kimse konuşmuyor. Ortama, velinin durumuna veya babana dair kendiliğinden kısa bir laf at."
                        : "Nobody has said anything for a while. Make an unprompted short remark about the surroundings, your guardian, or your dad.");
            KidBrain.react(kid, cat, Map.of(), desc, HJConfig.IDLE_AI_CHANCE.get(), KidBrain.Priority.LOW);
        }

        // The fun and scene checks below are skipped for FakePlayer instances.
        if (p instanceof FakePlayer) return;

        Birthday.check(p, kid, g);
        CampfireStories.observe(p, kid, night);
        HalloweenEvent.observe(p, kid, night);
        Traces.checkNear(p, kid);
        Traces.maybeLeave(p, g);
        Uncle303Hunt.observe(p, kid, g, night);
        maybeMeeting(p, g, level);
        maybeDadVisit(p, g, level, now);
    }

    /** Parents' meeting: starts on a morning within three days of the scheduled day, skipped while an enemy targets the guardian. */
    private static void maybeMeeting(ServerPlayer p, HJData.Guardian g, Level level) {
        // A meetingDay below 0 means no meeting is scheduled.
        if (g.meetingDay < 0) return;
        long time = p.f_8924_.m_129783_().m_46468_();
        // Day and time come from p.f_8924_.m_129783_(), not from level, which is used only for the
        // dimension check.
        long day = time / 24000L;
        HJData data = HJData.get(p.f_8924_);
        // Example: a meetingDay of 10 stays pending through day 13 and is dropped on day 14, or at
        // once when PARENT_MEETINGS is off; m_77762_ follows each change to g.
        if (day > g.meetingDay + 3 || !HJConfig.PARENT_MEETINGS.get()) {
            g.meetingDay = -1;
            data.m_77762_();
            return;
        }
        // Within the window, the meeting starts only while time % 24000 is at most 4000.
        if (day < g.meetingDay || time % 24000L > 4000L) return;
        if (level.m_46472_() != Level.f_46428_) return;
        if (DadScenes.ACTIVE.contains(p.m_20148_())) return;
        var hostiles = level.m_6443_(Mob.class,
                p.m_20191_().m_82400_(16),
                m -> m instanceof Enemy && m.m_5448_() == p);
        if (!hostiles.isEmpty()) return;
        if (DadScenes.startMeeting(p, g)) {
            g.meetingDay = -1;
            data.m_77762_();
        }
    }

    /** Occasional dad visit scene. */
    private static void maybeDadVisit(ServerPlayer p, HJData.Guardian g, Level level, long now) {
        if (!HJConfig.DAD_VISITS.get()) return;
        if (level.m_46472_() != Level.f_46428_) return;
        if (DadScenes.ACTIVE.contains(p.m_20148_())) return;
        // Scheduled by in-game days.
        long day = level.m_46468_() / 24000L;
        if (g.lastDadVisitDay < 0) {
            // No visit recorded yet — start the cycle from now.
            g.lastDadVisitDay = day;
            HJData.get(p.f_8924_).m_77762_();
            return;
        }
        // Example: a last visit on day 5 with DAD_VISIT_DAYS at 7 makes day 12 the first eligible
        // day.
        if (day - g.lastDadVisitDay < HJConfig.DAD_VISIT_DAYS.get()) return;
        // Needs open sky; checked occasionally.
        if (!level.m_45527_(p.m_20183_())) return;
        // A 1-in-120 roll on each eligible tick spreads the start over time.
        if (ThreadLocalRandom.current().nextInt(120) != 0) return;
        // Defer while any enemy nearby targets the guardian.
        var hostiles = level.m_6443_(Mob.class,
                p.m_20191_().m_82400_(16),
                m -> m instanceof Enemy && m.m_5448_() == p);
        if (!hostiles.isEmpty()) return;
        // The day is recorded only when startVisit returns true, so a refused scene leaves the
        // visit eligible on later ticks.
        if (DadScenes.startVisit(p)) {
            g.lastDadVisitDay = day;
            HJData.get(((ServerLevel) level).m_7654_()).m_77762_();
        }
    }
}
