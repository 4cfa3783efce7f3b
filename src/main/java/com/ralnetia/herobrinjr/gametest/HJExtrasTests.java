/*
 * Helpers for game tests that need a guardian and his kid. `guardian` builds on
 * `HJGameTests.mockPlayer` and marks the player's first meeting done in `HJData`; `kidOf` spawns a
 * kid and has that player adopt him. `saidFrom` checks a spoken text against every raw line of a
 * category. `horrorSetUp` and `horrorTearDown` must bracket the horror batch: set-up copies four
 * config values into static fields and overwrites them, and teardown puts them back once, clears
 * the detector cache and removes every entity the tests added to `HORROR_LEFTOVERS`.
 */
package com.ralnetia.herobrinjr.gametest;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.registry.ModEntities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Shared pieces of the work and Halloween game tests: guardians, their kids, checks on what the
 * kid said, and the set-up of the horror batch.
 */
public final class HJExtrasTests {

    /** The entity id the horror batch counts as horror, so a plain husk can be hunted. */
    private static final String HORROR_MOB = "minecraft:husk";

    /** What the horror tests leave standing; the batch teardown removes it. */
    public static final Collection<Entity> HORROR_LEFTOVERS = new ArrayList<>();

    /** The settings the horror batch changes, as they were before it. */
    private static String savedStyle;
    /**
     * These three hold values only while `savedStyle` is non-null, and teardown reads them only
     * then.
     */
    private static boolean savedHunt;
    private static int savedRadius;
    private static List<? extends String> savedExtra;

    private HJExtrasTests() {}

    /**
     * A mock player who is already a guardian: his first meeting counts as done, so no intro or
     * return scene starts in the middle of a test.
     */
    public static ServerPlayer guardian(GameTestHelper h, BlockPos relative) {
        ServerPlayer p = HJGameTests.mockPlayer(h, relative);
        HJData data = HJData.get(h.m_177100_().m_7654_());
        data.guardian(p.m_20148_()).introDone = true;
        data.m_77762_();
        return p;
    }

    /** The guardian of a "horror_work" test; the batch set-up has switched the hunt on. */
    public static ServerPlayer horrorGuardian(GameTestHelper h, BlockPos relative) {
        // Does nothing horror-specific itself; it relies on `horrorSetUp` having already run for
        // the batch.
        return guardian(h, relative);
    }

    /** A kid spawned at a position relative to the test structure and adopted by the guardian. */
    public static LittleHerobrineEntity kidOf(GameTestHelper h, ServerPlayer guardian, BlockPos relative) {
        LittleHerobrineEntity kid = h.m_177176_(ModEntities.LITTLE_HEROBRINE.get(), relative);
        // Adoption uses the same `HJData` lookup that `guardian()` wrote `introDone` into.
        kid.adopt(guardian, HJData.get(h.m_177100_().m_7654_()));
        return kid;
    }

    /**
     * Whether {@code text} is one of the lines of {@code category} as the kid says them: each raw
     * line filled in with his usual variables and {@code vars}, in his language, or in English when
     * his language has no line of that category, the same way a picked line is. A placeholder that
     * neither fills matches whatever he filled in.
     */
    public static boolean saidFrom(LittleHerobrineEntity kid, String category, String text, Map<String, ?> vars) {
        // The base variables go in first, so an entry in `vars` with the same key overrides them.
        Map<String, Object> all = KidBrain.baseVars(kid);
        all.putAll(vars);
        String lang = kid.lang();
        List<String> raw = Lines.rawLines(lang, category);
        // An empty list in the kid's language means falling back to English; if English has none
        // either, the loop never runs and the result is false.
        if (raw.isEmpty()) {
            lang = "en";
            raw = Lines.rawLines(lang, category);
        }
        for (String line : raw) {
            // Each line is formatted first, then split at every {word} still left in it. The limit
            // -1 keeps an empty trailing part, so a line ending in a placeholder still gets its
            // wildcard. Example: if formatting leaves "Hi Ann, {x}!", the parts are "Hi Ann, " and
            // "!".
            String[] parts = Lines.format(lang, line, all).split("\\{\\w+}", -1);
            StringBuilder regex = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                // Parts are quoted literally and joined by a lazy `.+?`, so each unfilled
                // placeholder must match at least one character; the example becomes `\QHi Ann,
                // \E.+?\Q!\E`.
                regex.append(i == 0 ? "" : ".+?").append(Pattern.quote(parts[i]));
            }
            // `matches()` requires the whole text to fit the pattern, and `DOTALL` lets a
            // placeholder's value span line breaks.
            if (Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before the horror batch: he hunts in the given style within {@code radius} blocks, and a husk
     * counts as a horror creature. The settings as they were are kept for the teardown.
     */
    public static void horrorSetUp(String style, int radius) {
        savedStyle = HJConfig.HORROR_STYLE.get();
        savedHunt = HJConfig.HUNT_HORROR.get();
        savedRadius = HJConfig.HORROR_SCAN_RADIUS.get();
        savedExtra = HJConfig.EXTRA_HORROR_ENTITIES.get();
        // The copy is changed, not the saved list, so teardown can restore it exactly; the husk is
        // added only if it isn't listed already.
        List<String> extra = new ArrayList<>(savedExtra);
        if (!extra.contains(HORROR_MOB)) {
            extra.add(HORROR_MOB);
        }
        HJConfig.HORROR_STYLE.set(style);
        HJConfig.HUNT_HORROR.set(true);
        HJConfig.HORROR_SCAN_RADIUS.set(radius);
        HJConfig.EXTRA_HORROR_ENTITIES.set(extra);
        // The horror verdict is cached per entity type.
        HorrorDetector.clearCache();
    }

    /** After the horror batch: the settings are put back and what the tests left is removed. */
    public static void horrorTearDown(ServerLevel level) {
        // A non-null `savedStyle` is the sign that something was saved. A teardown without set-up,
        // or a second teardown, leaves the config alone but still clears the cache and the
        // leftovers.
        if (savedStyle != null) {
            HJConfig.HORROR_STYLE.set(savedStyle);
            HJConfig.HUNT_HORROR.set(savedHunt);
            HJConfig.HORROR_SCAN_RADIUS.set(savedRadius);
            HJConfig.EXTRA_HORROR_ENTITIES.set(savedExtra);
            savedStyle = null;
        }
        HorrorDetector.clearCache();
        // Leftovers are removed after the config is back, and the collection is emptied so the
        // next batch starts with none.
        HORROR_LEFTOVERS.forEach(Entity::m_146870_);
        HORROR_LEFTOVERS.clear();
    }
}
