package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.work.TrickOrTreatTask;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

/**
 * The Halloween event. In the Halloween season the guardian can send the kid
 * trick-or-treating among nearby villagers (a {@link TrickOrTreatTask}), the
 * kid sometimes offers to go at night, and the dad may show up for a
 * Halloween shift.
 */
public final class HalloweenEvent {

    /** Date of the last dad shift, per player: at most one a day. */
    private static final Map<UUID, LocalDate> SHIFT_SEEN = new java.util.HashMap<>();

    private HalloweenEvent() {}

    public static void clear() {
        SHIFT_SEEN.clear();
    }

    /** The guardian asked the kid to go round. */
    public static boolean start(LittleHerobrineEntity kid, ServerPlayer actor, boolean aiSpoke) {
        // Only the kid's own guardian can send it, and not while it is at school or hiding.
        if (!actor.m_20148_().equals(kid.getGuardianId()) || kid.isAtSchool() || kid.isHiding()) {
            return false;
        }
        Map<String, Object> vars = KidBrain.baseVars(kid);
        if (!EasterEggs.halloweenSeason()) {
            KidBrain.react(kid, "halloween_not_now", vars, null, 0, KidBrain.Priority.HIGH);
            return false;
        }
        // The same day index goes to both the villager scan and the task, so they agree on one
        // day.
        long day = EasterEggs.today().toEpochDay();
        List<Villager> around = TrickOrTreatTask.villagersAround(kid, actor, day);
        if (around.isEmpty()) {
            KidBrain.react(kid, "halloween_no_villagers", vars, null, 0, KidBrain.Priority.HIGH);
            return false;
        }
        // The task is handed the count of villagers found now.
        kid.work().order(List.of(new TrickOrTreatTask(day, around.size())));
        // When the AI already answered, the canned line is skipped so the kid doesn't speak twice.
        if (!aiSpoke) {
            KidBrain.react(kid, "halloween_go", vars, null, 0, KidBrain.Priority.HIGH);
        }
        return true;
    }

    /**
     * At night in the Halloween season: the kid may offer to go round, and
     * the dad may start a Halloween shift.
     */
    public static void observe(ServerPlayer player, LittleHerobrineEntity kid, boolean night) {
        if (!night || !EasterEggs.halloweenSeason()) return;
        maybeOffer(player, kid);
        maybeShift(player);
    }

    private static void maybeOffer(ServerPlayer player, LittleHerobrineEntity kid) {
        if (kid.isBusy() || kid.isWorking() || kid.isAtSchool()) return;
        // The cooldown is checked before the villager scan, so the scan is skipped while it is
        // cooling down.
        if (KidBrain.cooldownLeft(kid, "halloween_offer") > 0) return;
        long day = EasterEggs.today().toEpochDay();
        // Only offer when there are villagers around.
        if (TrickOrTreatTask.villagersAround(kid, player, day).isEmpty()) return;
        // Sets a cooldown of 300 * 60 = 18000. The kid speaks only if setting it succeeds.
        if (KidBrain.cooldown(kid, "halloween_offer", 300 * 60)) {
            KidBrain.react(kid, "halloween_offer", KidBrain.baseVars(kid), null,
                    0, KidBrain.Priority.NORMAL);
        }
    }

    /**
     * The dad's Halloween shift: at most once a day per player, in the
     * overworld under open sky, with no dad scene already running and no
     * monster targeting the player.
     */
    private static void maybeShift(ServerPlayer player) {
        LocalDate today = EasterEggs.today();
        Level level = player.m_9236_();
        // A player with no entry gets null, which never equals today, so the shift is allowed.
        if (!HJConfig.DAD_VISITS.get() || today.equals(SHIFT_SEEN.get(player.m_20148_()))) return;
        if (level.m_46472_() != Level.f_46428_ || !level.m_45527_(player.m_20183_())
                || DadScenes.ACTIVE.contains(player.m_20148_())) return;
        // Random roll, far more likely on Halloween itself than in the rest of the season.
        boolean halloween = EasterEggs.holiday() == EasterEggs.Holiday.HALLOWEEN;
        // Rolled on every observe call: 1 in 90 on Halloween itself, 1 in 600 otherwise.
        if (ThreadLocalRandom.current().nextInt(halloween ? 90 : 600) != 0) return;
        // No shift while a monster is targeting the player.
        boolean threatened = !level.m_6443_(Mob.class, player.m_20191_().m_82400_(16),
                m -> m instanceof Enemy && m.m_5448_() == player).isEmpty();
        // The date is recorded only when a shift actually starts, so a refused start can roll
        // again later the same day.
        if (!threatened && DadScenes.startHalloweenShift(player, 26, 42)) {
            SHIFT_SEEN.put(player.m_20148_(), today);
        }
    }

    /** In the Halloween season, half the time use the {@code _halloween} line category if it exists. */
    public static String seasonal(String lang, String base, String usual) {
        String cat = base + "_halloween";
        // Falls back to usual, not base, when out of season, when the coin flip fails, or when the
        // category is missing.
        return EasterEggs.halloweenSeason()
                && ThreadLocalRandom.current().nextBoolean()
                && Lines.has(lang, cat) ? cat : usual;
    }
}
