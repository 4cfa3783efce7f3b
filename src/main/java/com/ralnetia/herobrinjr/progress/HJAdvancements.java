/*
 * Awards and checks the mod's advancements for server players. award looks the id up in the
 * server's advancement list, builds the chain from the root down to that advancement, and awards
 * every remaining criterion on each one, so parents are granted before children. Fake players skip
 * real progress: they are recorded in a shared in-memory set, and earned reads that set back.
 */
package com.ralnetia.herobrinjr.progress;

import com.ralnetia.herobrinjr.HerobrinJr;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;

/** The mod's advancements, all grouped under the "herobrin_jr" root. */
public final class HJAdvancements {

    public static final String ROOT = "herobrin_jr";
    private HJAdvancements() {}

    /**
     * Keys are the player UUID and the advancement id joined by "|". Nothing in this class removes
     * entries, and the concurrent set can be used from any thread.
     */
    private static final Set<String> FAKE_AWARDS = ConcurrentHashMap.newKeySet();

    /** Grant by awarding each criterion on the whole ancestry chain → vanilla shows the toast. */
    public static void award(@Nullable ServerPlayer p, String id) {
        if (p == null) return;
        // The fake player can't touch real advancement state, so its awards are kept in memory.
        if (p instanceof FakePlayer) {
            FAKE_AWARDS.add(p.m_20148_() + "|" + id);
            return;
        }
        Advancement adv = p.f_8924_.m_129889_().m_136041_(HerobrinJr.id(id));
        if (adv == null) { HerobrinJr.LOGGER.warn("[Herobrin Jr.] Unknown advancement {}", id); return; }
        List<Advancement> chain = new ArrayList<>();
        // Inserting at index 0 while following parent links puts the root first, so a child of the
        // root yields [root, child].
        for (Advancement cur = adv; cur != null; cur = cur.m_138319_()) chain.add(0, cur);
        for (Advancement cur : chain) {
            AdvancementProgress progress = p.m_8960_().m_135996_(cur);
            // Finished advancements are skipped; for the rest, each remaining criterion is awarded
            // one by one.
            if (progress.m_8193_()) continue;
            for (String criterion : progress.m_8219_()) {
                p.m_8960_().m_135988_(cur, criterion);
            }
        }
    }

    public static boolean earned(ServerPlayer p, String id) {
        if (p instanceof FakePlayer) {
            return FAKE_AWARDS.contains(p.m_20148_() + "|" + id);
        }
        Advancement adv = p.f_8924_.m_129889_().m_136041_(HerobrinJr.id(id));
        // An unknown id counts as not earned, silently, whereas award logs a warning.
        return adv != null && p.m_8960_().m_135996_(adv).m_8193_();
    }

    /**
     * The first entry equals ROOT.
     */
    public static final List<String> ALL = List.of(
            "herobrin_jr", "hide_seek", "horror_10", "mic_first", "school_day", "pickup",
            "principal_timeout", "nametag", "shrine", "seen", "thrice", "disc_11", "diary",
            "birthday_cake", "treasure_303", "thumbnail", "costume", "viewer", "trick_or_treat");
}
