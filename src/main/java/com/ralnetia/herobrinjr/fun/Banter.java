/*
 * Each tick, gathers the companion kids of players that are not FakePlayer and not m_5833_,
 * keeping only kids that are free, in their player's level and within 32 * 32 of them. It then
 * scans unordered pairs for two kids in one level within 8 * 8. A pair past its cooldown gets a
 * one-in-three roll, and the first pair that wins is stamped in LAST and run with a random opener.
 * The scan then stops, so at most one exchange starts per tick. run speaks the opener at once and
 * schedules the comeback through Scheduler.
 */
package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.event.ServerEvents;
import com.ralnetia.herobrinjr.util.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.common.util.FakePlayer;

/** Sibling banter: when two free kids are close, one sometimes picks at the other
 * and the other snaps back. */
public final class Banter {

    private static final int PAIR_COOLDOWN = 12_000; // 10 min per pair

    /**
     * Keyed by pairKey, so a-b and b-a share one cooldown; entries leave only through clear.
     */
    private static final Map<String, Long> LAST = new HashMap<>();

    private Banter() {}

    public static void clear() { LAST.clear(); }

    public static void tick(MinecraftServer server) {
        if (!HJConfig.KID_BANTER.get()) return;

        List<LittleHerobrineEntity> kids = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p instanceof FakePlayer || p.m_5833_()) continue;
            LittleHerobrineEntity kid = ServerEvents.companion(p);
            if (kid != null && free(kid) && kid.m_9236_() == p.m_9236_()
                    && kid.m_20280_(p) < 32 * 32) kids.add(kid);
        }
        long now = server.m_129783_().m_46467_();
        for (int i = 0; i < kids.size(); i++) {
            for (int j = i + 1; j < kids.size(); j++) {
                LittleHerobrineEntity a = kids.get(i), b = kids.get(j);
                if (a.m_9236_() != b.m_9236_() || a.m_20280_(b) > 8 * 8) continue;
                String key = pairKey(a, b);
                Long last = LAST.get(key);
                if (last != null && now - last < PAIR_COOLDOWN) continue;
                // A failed roll leaves LAST untouched, so the same pair rolls again next tick; the
                // one-in-three chance applies per tick, not per cooldown.
                if (ThreadLocalRandom.current().nextInt(3) != 0) continue; // a third of chances
                LAST.put(key, now);
                if (ThreadLocalRandom.current().nextBoolean()) run(a, b); else run(b, a);
                return; // one exchange per tick
            }
        }
    }

    /**
     * A kid is free only when it is not at school, not busy, not hiding and not thinking in
     * KidBrain.
     */
    private static boolean free(LittleHerobrineEntity kid) {
        return !kid.isAtSchool() && !kid.isBusy() && !kid.isHiding()
                && !KidBrain.isThinking(kid);
    }

    private static String pairKey(LittleHerobrineEntity a, LittleHerobrineEntity b) {
        String x = a.m_20148_().toString(), y = b.m_20148_().toString();
        // Orders the two UUID strings so the key does not depend on argument order: for "x1" and
        // "a2" it is "a2|x1" either way.
        return x.compareTo(y) < 0 ? x + "|" + y : y + "|" + x;
    }

    /** Runs one exchange between two kids: the opener plays now, the comeback
     * follows 50-140 ticks later (AI-written when rolled, the canned answer otherwise,
     * a generic comeback as a last resort). */
    public static void run(LittleHerobrineEntity a, LittleHerobrineEntity b) {
        String langA = a.lang(), langB = b.lang();

        Map<String, Object> varsA = new HashMap<>(KidBrain.baseVars(a));
        varsA.put("name", b.kidName());
        Map<String, Object> varsB = new HashMap<>(KidBrain.baseVars(b));
        varsB.put("name", a.kidName());

        // A banter line may hold an opener and a canned answer separated by the first "|"; split
        // limit 2 keeps any further "|" inside the answer.
        String[] pair = Lines.pick(langA, "banter", varsA).split("\\|", 2);
        String opener = pair[0].trim();
        // An empty opener aborts the whole exchange, so b never replies.
        if (opener.isEmpty()) return;

        a.m_21563_().m_148051_(b);
        KidBrain.say(a, opener);

        // The canned answer is in a's language, so it is used only when both kids share one;
        // otherwise b falls back to a reaction.
        String answer = (pair.length > 1 && langA.equals(langB)) ? pair[1].trim() : "";
        String desc = "tr".equals(langB)
                ? a.kidName() + " adlı başka bir velet (o da Herobrine'ın oğlu, yani kardeşin sayılır) "
                + "sana az önce şunu dedi: \"" + opener + "\". Ona kısa, iğneleyici bir cevap ver."
                : "Another kid named " + a.kidName() + " (also Herobrine's son, so basically your "
                + "brother) just said to you: \"" + opener + "\". Snap back with a short, sharp answer.";

        // The delay grows with opener length and is clamped: 20 chars gives 30 + 40 = 70 ticks, 5
        // chars rises to 50, and 55 or more gives 140.
        Scheduler.schedule(Mth.m_14045_(30 + opener.length() * 2, 50, 140), () -> {
            // Returns if m_213877_ is true for either kid once the delay has passed.
            if (b.m_213877_() || a.m_213877_()) return;
            b.m_21563_().m_148051_(a);
            // With AI available, IDLE_AI_CHANCE decides whether the comeback is generated from
            // desc. Otherwise the canned answer is used, and without one the plain banter_comeback
            // reaction.
            if (KidBrain.aiAvailable()
                    && ThreadLocalRandom.current().nextDouble() < HJConfig.IDLE_AI_CHANCE.get()) {
                KidBrain.react(b, "banter_comeback", varsB, desc, 1.0, KidBrain.Priority.HIGH);
            } else if (!answer.isEmpty()) {
                KidBrain.say(b, answer);
            } else {
                KidBrain.react(b, "banter_comeback", varsB, null, 0, KidBrain.Priority.HIGH);
            }
        });
    }
}
