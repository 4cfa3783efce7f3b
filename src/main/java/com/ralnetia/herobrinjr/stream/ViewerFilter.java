/*
 * Filters incoming stream chat lines in a fixed order. The text checks (prefix, role, blocked
 * words) come first and the rate limits come last, so a rejected line never moves a timer. The
 * constructor normalizes the config once. accept then reads and updates the shared timing state,
 * so each call depends on the calls before it.
 */
package com.ralnetia.herobrinjr.stream;

import com.ralnetia.herobrinjr.event.ServerEvents;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Client side: decides which chat lines reach the kid. A line needs the prefix, a role the config
 * allows, no blocked word, and enough time since the last accepted line (per viewer and overall).
 */
public final class ViewerFilter {

    private final String prefix;
    /** The singular message roles let through, or null for everyone. */
    private final Set<String> roles;
    /**
     * Zero turns the per-viewer limit off: no entry is ever stored, so the lookup always misses.
     */
    private final long perViewerMillis;
    private final long globalMillis;
    /** Each blocked entry as folded words. */
    private final List<String> blocked;

    /** Accept times, stamped only when a line is accepted. */
    private final Map<String, Long> lastByViewer = new HashMap<>();
    private long lastAny;
    private boolean any;

    public ViewerFilter(String prefix, String viewerRole, int perViewerSeconds, int globalSeconds,
                        List<? extends String> blocklist) {
        this.prefix = prefix == null ? "" : prefix.trim();
        // The config speaks in plurals (everyone, subscribers, moderators), messages in singulars.
        this.roles = switch (viewerRole == null ? "" : viewerRole.trim().toLowerCase(Locale.ROOT)) {
            case "moderators" -> Set.of("moderator", "broadcaster");
            case "subscribers" -> Set.of("subscriber", "vip", "moderator", "broadcaster");
            // Any other value, including everyone, an empty string or a typo, lets every role
            // through.
            default -> null;
        };
        this.perViewerMillis = Math.max(0, perViewerSeconds) * 1000L;
        // The global gap is at least one second, as the config's range says.
        this.globalMillis = Math.max(1, globalSeconds) * 1000L;
        // An entry that folds to nothing, such as punctuation only, is dropped. A multi-word entry
        // stays a phrase whose words must appear together in that order.
        this.blocked = blocklist.stream().map(ViewerFilter::words).filter(w -> !w.isEmpty()).toList();
    }

    /** The question to forward (prefix stripped, trimmed), or "" when the line is rejected. */
    public String accept(ViewerMessage m, long nowMillis) {
        String text = m.text() == null ? "" : m.text().trim();
        // The match ignores case, and an empty prefix matches every line.
        if (!text.regionMatches(true, 0, prefix, 0, prefix.length())) return "";
        // "!jrx" is not "!jr": a prefix ending in a letter or digit must end a word.
        if (!prefix.isEmpty() && text.length() > prefix.length()
                && Character.isLetterOrDigit(prefix.charAt(prefix.length() - 1))
                && Character.isLetterOrDigit(text.charAt(prefix.length()))) return "";
        String question = text.substring(prefix.length()).trim();
        if (question.isEmpty()) return "";

        String role = m.role() == null ? "" : m.role().toLowerCase(Locale.ROOT);
        if (roles != null && !roles.contains(role)) return "";

        // Blocked entries match whole words, so "ass" does not block "class".
        String folded = " " + words(question) + " ";
        for (String b : blocked) {
            if (folded.contains(" " + b + " ")) return "";
        }

        // With a 5 s global gap, a line accepted at 0 means a line at 4999 is rejected and one at
        // 5000 passes.
        if (any && nowMillis - lastAny < globalMillis) return "";
        // Keyed by platform and lowercased name, so the same name on Twitch and YouTube has
        // separate timers.
        String who = m.platform() + ":" + (m.viewer() == null ? "" : m.viewer().toLowerCase(Locale.ROOT));
        Long last = lastByViewer.get(who);
        if (last != null && nowMillis - last < perViewerMillis) return "";

        any = true;
        lastAny = nowMillis;
        // Entries past their wait are dropped so the map stays small on a long stream.
        lastByViewer.values().removeIf(t -> nowMillis - t >= perViewerMillis);
        if (perViewerMillis > 0) lastByViewer.put(who, nowMillis);
        return question;
    }

    /** Folded (case and accents dropped) words separated by single spaces. */
    private static String words(String s) {
        return ServerEvents.fold(s).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }
}
