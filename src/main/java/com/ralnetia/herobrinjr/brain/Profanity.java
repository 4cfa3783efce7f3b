/*
 * Masks profanity by replacing whole-word, case-insensitive regex matches with "***". A numeric
 * tier picks the lists to apply: a universal list and the language's heavy list at tiers below 2,
 * plus the mild list only at tier 0. Unknown language codes fall back to the English lists, and
 * the viewer tier is capped by a second config limit.
 */
package com.ralnetia.herobrinjr.brain;

import com.ralnetia.herobrinjr.config.HJConfig;

import java.util.Map;
import java.util.regex.Pattern;

/** Masks profanity in text according to the configured tier. */
public final class Profanity {

    /**
     * Per-language pair of patterns: heavy is masked at tiers 0 and 1, mild only at tier 0.
     */
    private record Lists(Pattern heavy, Pattern mild) {}

    // Masked at every tier below 2, whatever the language.
    private static final Pattern UNIVERSAL = words(
            "fuck\\w*|f\\*ck\\w*|shit\\w*|bitch\\w*|cunt\\w*|asshole\\w*|motherf\\w*|wtf");

    /**
     * Also the fallback for any language code missing from LISTS, through getOrDefault in filter.
     */
    private static final Lists ENGLISH = new Lists(
            words("dick\\w*|bastard\\w*|piss\\w*"),
            words("damn\\w*|hell|dumbass|idiot\\w*|crap"));

    /**
     * Keyed by language code; Map.of makes the map immutable and throws at class load if a key
     * repeats.
     */
    private static final Map<String, Lists> LISTS = Map.of(
            "en", ENGLISH,
            "tr", new Lists(
                    words("amk|aq|amq|am\u0131na|amina|am\u0131n\u0131|amini|siktir\\w*|sikeyim|sikerim|sikim\\w*|sikti\u011fim\\w*|sikik\\w*|orospu\\w*|pi\u00e7\\w*|yarra\\w*|anan\u0131|ananin|anan\u0131n|hassiktir"),
                    words("lan|ulan|mal|salak|gerizekal\\w*")),
            "es", new Lists(
                    words("joder|jodid\\w*|put[ao]s?|mierda\\w*|co\u00f1o|cabr[o\u00f3]n\\w*|gilipollas|hostia\\w*|pendej\\w*|chinga\\w*|verga|culer[oa]\\w*|cojones"),
                    words("maldit[oa]s?|idiota\\w*|imb[e\u00e9]cil\\w*|tont[oa]s?|carajo")),
            "pt", new Lists(
                    words("porra|caralho|merda\\w*|put[ao]s?|foda\\w*|fod[ae]r?|fodid\\w*|fdp|cacete|arrombad\\w*|desgra\u00e7ad\\w*"),
                    words("droga|idiota\\w*|ot\u00e1ri\\w*|imbecil\\w*")),
            "de", new Lists(
                    words("schei(\u00df|ss)\\w*|fick\\w*|arschloch\\w*|hurensohn\\w*|wichser\\w*|mistst\u00fcck"),
                    words("verdammt\\w*|mist|idiot\\w*|depp\\w*|bl\u00f6d\\w*")),
            "fr", new Lists(
                    words("putain\\w*|merde\\w*|connard\\w*|connasse\\w*|salop\\w*|encul\\w*|niqu\\w*|foutre"),
                    words("bordel|con|conne|idiot\\w*|cr\u00e9tin\\w*|abruti\\w*")),
            "ru", new Lists(
                    words("\u0431\u043b\u044f\\w*|\u0441\u0443\u043a[\u0430\u0438\u0443\u0435\u043e\u044b]\\w*|\u0445\u0443\u0439\\w*|\u0445\u0443[\u0435\u0451]\\w*|\u043f\u0438\u0437\u0434\\w*|[\u0435\u0451]\u0431\u0430\\w*|[\u0435\u0451]\u0431[\u0430\u0438\u0443\u044b]\\w*|\u043c\u0443\u0434\u0430\u043a\\w*|\u043c\u0443\u0434\u0438\u043b\\w*|\u0433\u0430\u043d\u0434\u043e\u043d\\w*|\u0433\u043e\u0432\u043d\\w*|\u0441\u0440\u0430\u043d\u044b\\w*|\u0434\u0435\u0440\u044c\u043c\\w*"),
                    words("\u0447[\u0435\u0451]\u0440\u0442\\w*|\u0434\u0443\u0440\u0430\u043a\\w*|\u0438\u0434\u0438\u043e\u0442\\w*|\u043f\u0440\u0438\u0434\u0443\u0440\\w*")));

    private Profanity() {}

    /**
     * The alternatives share one group between word boundaries, so only whole tokens match: "hell"
     * is masked but "hello" is left alone, since "o" after it is a word character.
     */
    private static Pattern words(String alternatives) {
        // (?iU): case-insensitive with Unicode-aware \b and \w, so Turkish,
        // Cyrillic and other non-ASCII letters match as words.
        return Pattern.compile("(?iU)\\b(" + alternatives + ")\\b");
    }

    /** Profanity tier for viewers: the lower of the two configured limits. */
    public static int forViewers() {
        // Example: PROFANITY 2 with a viewer limit of 1 gives 1, so mild words pass but heavy ones
        // are masked.
        return Math.min(HJConfig.PROFANITY.get(), HJConfig.MAX_VIEWER_PROFANITY.get());
    }

    /**
     * Uses the configured tier directly, without the viewer cap from forViewers.
     */
    public static String filter(String text, String lang) {
        return filter(text, lang, HJConfig.PROFANITY.get());
    }

    /** Masks what the tier does not allow: 0 masks all lists, 1 keeps the mild words, 2 and above masks nothing. */
    public static String filter(String text, String lang, int level) {
        // Null text comes back as null, and tiers 2 and above return the text untouched.
        if (level >= 2 || text == null) return text;
        Lists lists = LISTS.getOrDefault(lang, ENGLISH);
        // Every match becomes exactly three asterisks whatever its length; since "***" holds no
        // word characters, later passes cannot match inside it.
        String out = UNIVERSAL.matcher(text).replaceAll("***");
        out = lists.heavy.matcher(out).replaceAll("***");
        // Example: "what the hell" stays as is at tier 1 but becomes "what the ***" at tier 0.
        if (level == 0) out = lists.mild.matcher(out).replaceAll("***");
        return out;
    }
}
