package com.ralnetia.herobrinjr.dialogue;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Dialogue packs, one per language.
 *
 * <p>The base packs ship inside the mod jar under {@code /data/herobrinjr/lines/<lang>.json}. Server owners
 * can also drop {@code config/herobrinjr/lines_<lang>.json} files to add languages or extend the shipped
 * ones: custom files are read last and merged into the pack of their language.
 *
 * <p>A line may contain {@code {placeholders}} for values the caller fills in and {@code {tokens}} which
 * the loader swaps for language fragments. A token with several options resolves to
 * {@code options[profanity]}, clamped to the last option. Tokens that end up empty are dropped and the
 * spare space collapsed.
 *
 * <p>Line lookups fall back to English per category when a language has no lines for it.
 */
public final class Lines {

    /** A step of the first meeting: who speaks, what, and what the kid does meanwhile. */
    public record Step(String who, List<String> lines, String action) {}

    /** A lore book the kid can write, in the language it was written in. */
    public record Book(String title, String author, List<String> pages) {}

    /** Languages we ship. */
    public static final List<String> SHIPPED = List.of("en", "tr", "es", "pt", "de", "fr", "ru");
    public static final String FALLBACK = "en";

    /**
     * Only lowercase letters, digits and underscores count as a key, so "{Name}" or "{a-b}" is
     * left in the text as it is.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([a-z0-9_]+)}");
    /**
     * matches() needs the whole file name, so "lines_de.json" loads but "lines_DE.json" or
     * "lines_de.json.bak" is skipped. The captured code is 2 or 3 lowercase letters.
     */
    private static final Pattern CUSTOM_FILE = Pattern.compile("lines_([a-z]{2,3})\\.json");

    /** Dialect locales the game hands out that our {@link #SHIPPED} pack codes do not cover. */
    private static final Map<String, String> ALIASES = Map.of(
            "lol", "en", "enws", "en", "enp", "en",
            "esan", "es",
            "rpr", "ru",
            "bar", "de", "ksh", "de", "sxu", "de", "nds", "de", "fra", "de");

    /**
     * How a client locale's language is described for speech, for the locales whose code alone would
     * hide the dialect. Everything else is described by {@link #languageName}.
     */
    private static final Map<String, String> SPEECH = Map.ofEntries(
            Map.entry("en_gb", "British English"),
            Map.entry("en_au", "Australian English"),
            Map.entry("en_pt", "English, but talk like a pirate (your guardian picked Minecraft's Pirate Speak)"),
            Map.entry("lol_us", "LOLCAT English (I CAN HAS CHEEZBURGER style, your guardian picked it in Minecraft)"),
            Map.entry("enws", "Shakespearean English (thee, thou, forsooth)"),
            Map.entry("enp", "Anglish (English using only Germanic-root words)"),
            Map.entry("pt_br", "Brazilian Portuguese"),
            Map.entry("pt_pt", "European Portuguese"),
            Map.entry("es_mx", "Mexican Spanish"),
            Map.entry("es_ar", "Argentinian Spanish"),
            Map.entry("fr_ca", "Quebec French"),
            Map.entry("zh_cn", "Simplified Chinese"),
            Map.entry("zh_tw", "Traditional Chinese"),
            Map.entry("zh_hk", "Traditional Chinese (Hong Kong)"),
            Map.entry("esan", "Andalusian Spanish"),
            Map.entry("rpr", "Russian with pre-revolutionary spelling"),
            Map.entry("tlh_aa", "Klingon (romanized), with a short English translation in parentheses"),
            Map.entry("qya_aa", "Quenya (Tolkien's Elvish), with a short English translation in parentheses"),
            Map.entry("tok", "Toki Pona"));

    /**
     * Lookups treat an empty map as "not loaded yet" and call reload(), so a run where no pack
     * could be read tries to load again on every lookup.
     */
    private static final Map<String, Pack> PACKS = new ConcurrentHashMap<>();
    /**
     * Keys are "lang:category" from pick, or the caller's own key from chooseVariant.
     */
    private static final Map<String, Deque<Integer>> RECENT = new ConcurrentHashMap<>();

    private Lines() {}

    /** (Re)reads the shipped packs and any custom files. Safe to call again after editing one. */
    public static synchronized void reload() {
        PACKS.clear();
        // The remembered indexes point into the old lists, so they are dropped with them.
        RECENT.clear();
        for (String lang : SHIPPED) {
            try (InputStream in = HerobrinJr.class.getResourceAsStream(
                    "/data/herobrinjr/lines/" + lang + ".json")) {
                // A shipped file missing from the jar leaves that language out, and lookups for it
                // fall back to English.
                if (in == null) continue;
                Pack pack = new Pack();
                merge(pack, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject());
                // The pack is stored only after the whole file has merged. A shipped file that
                // throws leaves the language absent rather than half loaded.
                PACKS.put(lang, pack);
            } catch (Exception e) {
                HerobrinJr.LOGGER.error("Could not read the {} dialogue file", lang, e);
            }
        }
        Path dir = FMLPaths.CONFIGDIR.get().resolve("herobrinjr");
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.list(dir)) {
                // Custom files are read after every shipped pack, so their lines add to the
                // shipped ones instead of being wiped by them.
                files.forEach(file -> {
                    Matcher m = CUSTOM_FILE.matcher(file.getFileName().toString());
                    if (!m.matches()) return;
                    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        // A code with no shipped pack gets a new pack here, which is how custom
                        // files add languages.
                        merge(PACKS.computeIfAbsent(m.group(1), k -> new Pack()),
                                JsonParser.parseReader(reader).getAsJsonObject());
                        HerobrinJr.LOGGER.info("Loaded custom dialogue: {}", file);
                    } catch (Exception e) {
                        HerobrinJr.LOGGER.error("Broken custom dialogue file: {}", file, e);
                    }
                });
            } catch (IOException e) {
                HerobrinJr.LOGGER.warn("Could not list {}", dir, e);
            }
        }
    }

    /** Folds a file into the pack: lines are appended, tokens, words and books replaced by key, the intro replaced whole. */
    private static void merge(Pack pack, JsonObject root) {
        if (root.has("lines")) {
            for (var e : root.getAsJsonObject("lines").entrySet()) {
                // Appended, not replaced. A line present in both files is kept twice and is picked
                // twice as often.
                pack.lines.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(strings(e.getValue()));
            }
        }
        if (root.has("tokens")) {
            for (var e : root.getAsJsonObject("tokens").entrySet()) {
                pack.tokens.put(e.getKey(), strings(e.getValue()));
            }
        }
        if (root.has("words")) {
            for (var e : root.getAsJsonObject("words").entrySet()) pack.words.put(e.getKey(), e.getValue().getAsString());
        }
        if (root.has("intro")) {
            // An "intro" key replaces the whole script. An empty array leaves no intro, and
            // introLang then falls back to English.
            pack.intro.clear();
            for (JsonElement el : root.getAsJsonArray("intro")) {
                JsonObject obj = el.getAsJsonObject();
                pack.intro.add(new Step(
                        obj.has("who") ? obj.get("who").getAsString() : "",
                        obj.has("lines") ? strings(obj.get("lines")) : List.of(),
                        obj.has("do") ? obj.get("do").getAsString() : ""));
            }
        }
        if (root.has("books")) {
            for (var e : root.getAsJsonObject("books").entrySet()) {
                JsonObject b = e.getValue().getAsJsonObject();
                // Title, author and pages are required. A book missing one throws, and the whole
                // file is then reported as broken.
                pack.books.put(e.getKey(), new Book(
                        b.get("title").getAsString(), b.get("author").getAsString(), strings(b.get("pages"))));
            }
        }
    }

    /** A key maps to one line or a list; never null. */
    private static List<String> strings(JsonElement el) {
        List<String> out = new ArrayList<>();
        if (el.isJsonArray()) {
            JsonArray arr = el.getAsJsonArray();
            for (JsonElement s : arr) out.add(s.getAsString());
        } else {
            out.add(el.getAsString());
        }
        return out;
    }

    private static Pack pack(String lang) {
        if (PACKS.isEmpty()) reload();
        Pack p = PACKS.get(lang);
        // An unknown language reads the English pack. If English is not loaded either, a new empty
        // pack is returned each time and never stored.
        return p != null ? p : PACKS.getOrDefault(FALLBACK, new Pack());
    }

    /** The language a category is read in: {@code lang} if it has lines for it, English otherwise. */
    private static String langWithCategory(String lang, String category) {
        if (PACKS.isEmpty()) reload();
        Pack own = PACKS.get(lang);
        List<String> list = own == null ? null : own.lines.get(category);
        // This falls back to English even when English has no lines for the category, so callers
        // must still handle an empty list.
        return list != null && !list.isEmpty() ? lang : FALLBACK;
    }

    public static boolean hasPack(String lang) {
        if (PACKS.isEmpty()) reload();
        return PACKS.containsKey(lang);
    }

    /** Does this language have at least one line OWN to it for {@code category}? No English backing. */
    public static boolean hasOwn(String lang, String category) {
        if (PACKS.isEmpty()) reload();
        Pack p = PACKS.get(lang);
        List<String> list = p == null ? null : p.lines.get(category);
        return list != null && !list.isEmpty();
    }

    /**
     * Picks a random line for {@code category} in {@code lang} (or English when the language has none),
     * fills its placeholders from {@code vars}, and expands the language tokens. Empty if nothing is
     * loaded for it.
     */
    public static String pick(String lang, String category, Map<String, ?> vars) {
        String source = langWithCategory(lang, category);
        List<String> list = pack(source).lines.get(category);
        if (list == null || list.isEmpty()) return "";
        // Memory is keyed by the language actually read. Every language falling back to English
        // shares one history, for example "en:greet".
        return format(source, choose(source + ":" + category, list), vars);
    }

    /**
     * Tries each category in order and returns the first line found, or empty. Use when a concept
     * may be missing in the current language.
     */
    public static String pickFirstAvailable(String lang, Map<String, ?> vars, String... categories) {
        for (String c : categories) {
            // Since has() counts English backing, the first category with lines in either language
            // wins.
            if (has(lang, c)) return pick(lang, c, vars);
        }
        return "";
    }

    public static boolean has(String lang, String category) {
        List<String> list = pack(langWithCategory(lang, category)).lines.get(category);
        return list != null && !list.isEmpty();
    }

    /**
     * Picks one of hand-written {@code variants} with the same anti-repeat memory {@link #pick} uses,
     * under {@code key}.
     */
    public static String chooseVariant(String key, List<String> variants) {
        return variants.isEmpty() ? "" : choose(key, variants);
    }

    /**
     * Picks a random index while avoiding the last {@code min(4, size/2)} picks under the same key,
     * giving up on avoidance after 20 tries.
     */
    private static String choose(String categoryKey, List<String> list) {
        // A single line needs no memory and leaves RECENT untouched.
        if (list.size() == 1) return list.get(0);
        Deque<Integer> recent = RECENT.computeIfAbsent(categoryKey, k -> new ArrayDeque<>());
        // Memory sizes: 2 or 3 lines remember 1, 6 lines remember 3, and 8 or more lines remember
        // 4.
        int memory = Math.min(4, list.size() / 2);
        int idx;
        int guard = 0;
        do {
            idx = ThreadLocalRandom.current().nextInt(list.size());
        } while (recent.contains(idx) && ++guard < 20);
        // ArrayDeque is not thread-safe, and callers on different threads can share a key.
        synchronized (recent) {
            recent.addLast(idx);
            while (recent.size() > memory) recent.removeFirst();
        }
        return list.get(idx);
    }

    /** Whether the pack has {@code key} IN {@code lang} itself, with no English backing. */
    public static boolean hasWord(String lang, String key) {
        if (PACKS.isEmpty()) reload();
        Pack p = PACKS.get(lang);
        return p != null && p.words.containsKey(key);
    }

    public static String word(String lang, String key, Map<String, ?> vars) {
        // Prefer the language's own word; English only when it has none, and the key itself as a last resort.
        Pack own = PACKS.isEmpty() ? pack(lang) : PACKS.get(lang);
        String w = own == null ? null : own.words.get(key);
        if (w != null) return format(lang, w, vars);
        w = pack(FALLBACK).words.get(key);
        // A missing word comes back as the bare key, for example "phone_tag", with no formatting
        // applied.
        return w == null ? key : format(FALLBACK, w, vars);
    }

    /** The scripted first meeting, in {@code lang}, or the English one when the language has none. */
    public static List<Step> intro(String lang) { return pack(introLang(lang)).intro; }

    /** Which language the first meeting is actually read in, after English backfill. */
    public static String introLang(String lang) {
        if (PACKS.isEmpty()) reload();
        Pack own = PACKS.get(lang);
        return own != null && !own.intro.isEmpty() ? lang : FALLBACK;
    }

    public static Book book(String lang, String id) { return pack(bookLang(lang, id)).books.get(id); }

    public static String bookLang(String lang, String id) {
        if (PACKS.isEmpty()) reload();
        Pack own = PACKS.get(lang);
        // Falls back to English without checking that English has the book either, so book() may
        // return null.
        return own != null && own.books.containsKey(id) ? lang : FALLBACK;
    }

    public static String format(String lang, String text, Map<String, ?> vars) {
        return format(lang, text, vars, HJConfig.PROFANITY.get());
    }

    /**
     * Fills placeholders from {@code vars} and expands the language tokens at the given {@code level}.
     *
     * <p>Capitalization is decided here, where the whole line is known: a token that starts a sentence
     * is capitalized, and when it vanishes the next letter takes over.
     */
    public static String format(String lang, String text, Map<String, ?> vars, int level) {
        Pack p = pack(lang);
        // With the Turkish locale, "i" upper-cases to dotted "İ" rather than "I".
        Locale locale = "tr".equals(lang) ? Locale.forLanguageTag("tr") : Locale.ROOT;
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        boolean emptied = false;
        // When a sentence-starting token comes out empty, the next letter that follows gets the capital.
        boolean capitalizeNext = false;
        while (m.find()) {
            String literal = text.substring(last, m.start());
            // A literal of only spaces or punctuation keeps the capital pending. A leading digit
            // consumes it without changing anything.
            if (capitalizeNext && hasLetterOrDigit(literal)) {
                literal = capitalize(literal, locale);
                capitalizeNext = false;
            }
            sb.append(literal);
            last = m.end();
            String key = m.group(1);
            // A caller value wins over a token with the same name. Values are never capitalized,
            // and they cancel a pending capital.
            if (vars != null && vars.containsKey(key)) {
                String value = String.valueOf(vars.get(key));
                sb.append(value);
                capitalizeNext = false;
                // A value ending in a period swallows a single period right after the placeholder,
                // but not an ellipsis.
                if (value.endsWith(".") && text.startsWith(".", last) && !text.startsWith("..", last)) last++;
                continue;
            }
            if (p.tokens.containsKey(key)) {
                List<String> options = p.tokens.get(key);
                // Clamp to the LAST option: a file may list any number of options.
                String value = options.isEmpty() ? "" : options.get(Math.min(level, options.size() - 1));
                boolean sentenceStart = capitalizeNext || atSentenceStart(sb);
                if (value.isEmpty()) {
                    emptied = true;
                    // The sentence start passes to the next letter, so "{oh} well." with an empty
                    // oh gives "Well.".
                    capitalizeNext = sentenceStart;
                    continue;
                }
                sb.append(sentenceStart ? capitalize(value, locale) : value);
                capitalizeNext = false;
            } else {
                // An unknown key with no value stays visible as "{key}".
                sb.append(m.group());
            }
        }
        String tail = text.substring(last);
        sb.append(capitalizeNext ? capitalize(tail, locale) : tail);
        // Only tidy when a token actually vanished: a provided value is allowed to contain two spaces.
        return emptied ? tidy(sb.toString()) : sb.toString().trim();
    }

    /** Is the text so far at the start of a sentence, with whitespace, opening quotes, dashes and brackets skipped? */
    private static boolean atSentenceStart(CharSequence sb) {
        for (int i = sb.length() - 1; i >= 0; i--) {
            char c = sb.charAt(i);
            if (Character.isWhitespace(c) || "\"'«„“¡¿-—(".indexOf(c) >= 0) continue;
            return c == '.' || c == '!' || c == '?' || c == '…';
        }
        // An empty buffer counts as a sentence start, so a token opening the line is capitalized.
        return true;
    }

    private static boolean hasLetterOrDigit(String s) {
        return s.chars().anyMatch(Character::isLetterOrDigit);
    }

    /** Upper-cases the first letter, unless a digit comes before it. */
    private static String capitalize(String s, Locale locale) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) return s;
            if (Character.isLetter(c)) {
                return Character.isLowerCase(c)
                        ? s.substring(0, i) + s.substring(i, i + 1).toUpperCase(locale) + s.substring(i + 1)
                        : s;
            }
        }
        return s;
    }

    /**
     * Collapses the space an emptied token left behind while keeping the sentence's own punctuation.
     * Never compacts blank lines: that is a paragraph break the author wrote, not a token's leftover.
     */
    private static String tidy(String s) {
        // Every pattern uses [ \t] rather than \s, so newlines and blank lines survive tidying.
        return s.replaceAll("[ \\t]{2,}", " ")
                .replaceAll("([.!?…])[ \\t]+,[ \\t]*", "$1 ")   // "Hi. , Ser." -> "Hi. Ser."
                .replaceAll("[ \\t]+([,!?…]|\\.(?!\\.))", "$1")   // "Olá , pai" -> "Olá, pai" (a spaced "..." stays)
                .replaceAll(",{2,}", ",")                    // "¿,," -> "¿,"
                .replaceAll(",([.!?…])", "$1")               // ",." -> "."
                .replaceAll("([¡¿])[ \\t]*,[ \\t]*", "$1") // an opener alone: "¡, manda" -> "¡manda"
                .replaceAll("(?m)^[ \\t]*,[ \\t]*", "")    // a comma left at the start of a line
                .trim();
    }

    /** The raw lines of a category in the exact language. */
    public static List<String> rawLines(String lang, String category) {
        if (PACKS.isEmpty()) reload();
        Pack p = PACKS.get(lang);
        List<String> list = p == null ? null : p.lines.get(category);
        // A copy, so callers cannot change the loaded pack.
        return list == null ? List.of() : List.copyOf(list);
    }

    public static List<String> categories(String lang) {
        if (PACKS.isEmpty()) reload();
        Pack p = PACKS.get(lang);
        return p == null ? List.of() : new ArrayList<>(p.lines.keySet());
    }

    public static List<String> loadedLanguages() {
        if (PACKS.isEmpty()) reload();
        return new ArrayList<>(PACKS.keySet());
    }

    /**
     * Which language a player hears.
     *
     * <p>The config wins unless it is blank or {@code "auto"}; then the client's own Minecraft language
     * is used, cut to the part before {@code _}. Dialects collapse to their root through {@link #ALIASES}.
     *
     * <p>Null or unknown client language means English.
     */
    public static String langOf(@Nullable ServerPlayer player) {
        String cfg = HJConfig.LANGUAGE.get().trim().toLowerCase(Locale.ROOT);
        // A configured code is returned as written, without aliasing or a check for a loaded pack.
        // Lookups then fall back to English.
        if (!cfg.isEmpty() && !"auto".equals(cfg)) return cfg;
        String client = player == null ? null : player.getLanguage();
        if (client == null || client.isBlank()) return FALLBACK;
        String code = client.toLowerCase(Locale.ROOT);
        int cut = code.indexOf('_');
        // "de_de" becomes "de" and "lol_us" becomes "lol", which ALIASES maps to "en". A code
        // starting with "_" is kept whole.
        String base = cut > 0 ? code.substring(0, cut) : code;
        return ALIASES.getOrDefault(base, base);
    }

    /**
     * How to describe the language to speak in: the client's dialect from {@link #SPEECH} when the config
     * leaves the language unset, otherwise the English name of {@code lang}.
     */
    public static String speechLanguage(@Nullable ServerPlayer player, String lang) {
        // Same trigger as langOf: only an unset language ("" or "auto") defers to the client.
        String cfg = HJConfig.LANGUAGE.get().trim().toLowerCase(Locale.ROOT);
        String client = player == null ? null : player.getLanguage();
        if ((cfg.isEmpty() || "auto".equals(cfg)) && client != null) {
            // SPEECH is keyed by the full client code, such as "en_gb", not by the cut base langOf
            // uses.
            String special = SPEECH.get(client.toLowerCase(Locale.ROOT));
            if (special != null) return special;
        }
        return languageName(lang);
    }

    /** The English display name of a language code, or the code itself when Java has no better name for it. */
    public static String languageName(String lang) {
        String name = Locale.forLanguageTag(lang).getDisplayLanguage(Locale.ENGLISH);
        // "de" gives "German". A code Java does not know tends to come back unchanged, and then
        // the code itself is used.
        return name == null || name.isBlank() || name.equalsIgnoreCase(lang) ? lang : name;
    }

    /** Raw content for one language. */
    private static final class Pack {
        final Map<String, List<String>> lines = new HashMap<>();
        final Map<String, List<String>> tokens = new HashMap<>();
        final Map<String, String> words = new HashMap<>();
        final List<Step> intro = new ArrayList<>();
        final Map<String, Book> books = new HashMap<>();
    }
}
