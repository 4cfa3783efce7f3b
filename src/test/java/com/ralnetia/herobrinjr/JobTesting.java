/*
 * Holds the shared state for the job tests: one static session that each subclass boots and
 * closes, and a read cursor, from. shown() and said() search only lines added to s.shown since
 * from. Helpers that act, such as run and hold, move from forward first so only fresh output
 * counts. await drives the session one tick at a time and fails with the recent lines as its
 * message.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.story.KidManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import standin.Start.Session;

/** What the job tests share: one booted session, and reading what the player was shown since {@code from}. */
abstract class JobTesting {
    /**
     * Assigned by each subclass's boot and replaced whenever a test boots again.
     */
    static Session s;
    /**
     * An index into s.shown: lines before it are ignored by shown(), and await's failure message
     * lists the lines after it.
     */
    static int from;

    static LittleHerobrineEntity kid() {
        return KidManager.kidOf(s.player);
    }

    /**
     * Looks the guardian entry up anew on each call, keyed by the player's m_20148_ value.
     */
    static HJData.Guardian g() {
        return HJData.get(s.server).guardian(s.player.m_20148_());
    }

    static void run(String command) {
        from = s.shown.size();
        s.command(command);
    }

    static void await(BooleanSupplier done, int ticks) {
        // The condition is checked before every tick, so a condition that is already true costs no
        // ticks. At most ticks single ticks run.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) s.tick(1);
        // The failure message is built only on failure, from the lines since from.
        assertTrue(done.getAsBoolean(), () -> String.join("\n", s.shown.subList(from, s.shown.size())));
    }

    /** The stack put in the last hotbar slot and taken in hand by the console's {@code :hold}. */
    static void hold(ItemStack held) {
        // Index 8 of f_35974_ is replaced outright. Whatever was there is lost.
        s.player.m_150109_().f_35974_.set(8, held);
        // A stack that is m_41619_ is sent as "none", otherwise its m_41720_ text.
        s.action(":hold " + (held.m_41619_() ? "none" : held.m_41720_()));
        // from moves past the :hold output so it cannot match a later check.
        from = s.shown.size();
    }

    /** A right click with the stack in hand on the entity (the nearest of its type), by {@code :hold} and {@code :use}. */
    static void use(Entity target, ItemStack held) {
        hold(held);
        // The selector is built from the target's type id, so it hits the nearest entity of that
        // type, which may not be target itself.
        s.action(":use @e[type=" + EntityType.m_20613_(target.m_6095_()) + ",limit=1,sort=nearest]");
    }

    /** The death screen's Respawn button, once the client has shown it. */
    static void respawn() {
        // One tick first lets the client show the death screen before the click.
        s.tick(1);
        s.action(":click Respawn");
    }

    /** A line's template with its {vars} read as "anything". */
    static boolean shown(String raw) {
        // Splits raw at each {word} placeholder, with -1 so a trailing empty part is kept, quotes
        // each literal piece and joins the pieces with ".+?". For example, "Hi {player}!" finds
        // "Hi Player!". find() lets the match sit anywhere in a line.
        Pattern p = Pattern.compile(Arrays.stream(raw.split("\\{\\w+}", -1)).map(Pattern::quote).collect(Collectors.joining(".+?")));
        return s.shown.subList(from, s.shown.size()).stream().anyMatch(l -> p.matcher(l).find());
    }

    static boolean said(String category) {
        // True when any of the category's English templates was shown since from.
        return Lines.rawLines("en", category).stream().anyMatch(JobTesting::shown);
    }

    static void saysSoon(String category) {
        await(() -> said(category), 3000);
    }

    /** A word with the {vars} given as name, value pairs filled in; the others stay as {name}. */
    static String word(String key, Object... vars) {
        Map<String, Object> filled = new HashMap<>();
        // vars are read as pairs, so an odd count runs past the end of the array and throws.
        for (int i = 0; i < vars.length; i += 2) filled.put((String) vars[i], vars[i + 1]);
        return Lines.word("en", key, filled);
    }

    /** The contract, report card or other book of the mod's, by its id, counted in the player's inventory. */
    static int books(String id) {
        // Matches stacks by their title tag alone and sums their counts across the list.
        String title = Lines.book("en", id).title();
        return s.player.m_150109_().f_35974_.stream().filter(b -> b.m_41782_() && title.equals(b.m_41783_().m_128461_("title")))
                .mapToInt(ItemStack::m_41613_).sum();
    }
}
