/*
 * Turns stream status changes and forwarded viewer chat for one streamer into in-game effects.
 * When a stream goes live, the companion kid may greet it once. Each accepted viewer message
 * becomes a platform-tagged line in the streamer's chat and is passed to KidBrain.replyViewer for
 * a reply. onViewerMessage checks its gates in a fixed order (config, live status, kid present,
 * non-empty cleaned input, per-streamer interval) and returns the first one that fails as a
 * Result. LAST sits alongside StreamStatus, and forget and clear always drop both together.
 */
package com.ralnetia.herobrinjr.event;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.brain.Profanity;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.stream.StreamStatus;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Viewer-chat bridge: forwarded stream chat shows up in the streamer's game chat,
 * tagged by platform, and the kid replies. Replies are rate-limited per streamer.
 */
public final class ViewerChatHandler {

    /**
     * Wall-clock milliseconds of the last accepted viewer message, keyed by streamer UUID; it is
     * only written when a message is accepted.
     */
    private static final Map<UUID, Long> LAST = new ConcurrentHashMap<>();

    private ViewerChatHandler() {}

    /** Streaming on/off; the kid says hello when a stream starts and viewer chat is allowed. */
    public static void onStreamStatus(ServerPlayer p, boolean streaming, String platforms) {
        // Read before the set, so the hello fires only on an off-to-on change; a repeated
        // "streaming" report while already live leaves was true and stays silent.
        boolean was = StreamStatus.live(p.m_20148_());
        StreamStatus.set(p, streaming, cleanPlatforms(platforms));
        if (streaming && !was && HJConfig.ALLOW_VIEWER_CHAT.get()) {
            LittleHerobrineEntity kid = ServerEvents.companion(p);
            // The kid must be in the streamer's level, within the 1024 bound (32 squared) and not
            // hiding; because the test is written as !(x > 1024), exactly 1024 still passes.
            if (kid != null && kid.m_9236_() == p.m_9236_() && !(kid.m_20280_(p) > 1024)
                    && !kid.isHiding()) {
                if (KidBrain.cooldown(kid, "stream_hello", 12000)) {
                    KidBrain.react(kid, "stream_hello", Map.of(
                            "platform", StreamStatus.platforms(p.m_20148_())), null, 0, KidBrain.Priority.NORMAL);
                }
            }
        }
    }

    /**
     * Outcome of onViewerMessage: ANSWERED when the message was shown and handed to the kid,
     * otherwise the first gate that rejected it.
     */
    public enum Result { ANSWERED, DISABLED, NOT_LIVE, NO_KID, EMPTY, TOO_SOON }

    public static Result onViewerMessage(ServerPlayer streamer, String platform, String viewer,
                                         String role, String text) {
        if (!HJConfig.ALLOW_VIEWER_CHAT.get()) return Result.DISABLED;
        if (!StreamStatus.live(streamer.m_20148_())) return Result.NOT_LIVE;
        LittleHerobrineEntity kid = ServerEvents.companion(streamer);
        if (kid == null || kid.isHiding()) return Result.NO_KID;

        String plat = cleanPlatform(platform);
        String name = cleanName(viewer);
        String msg = cleanText(text);
        // Checked after cleaning, so a name like "§a!!" or text of only "<>" cleans to empty and
        // is rejected here.
        if (name.isEmpty() || msg.isEmpty()) return Result.EMPTY;

        long nowMs = System.currentTimeMillis();
        Long last = LAST.get(streamer.m_20148_());
        // A rejected or TOO_SOON message never rewrites LAST, so spam does not push the window
        // forward. Example with VIEWER_SECONDS at 10: 9500 ms after the last accepted message
        // gives TOO_SOON, while 10000 ms passes because 10000 < 10000 is false.
        if (last != null && nowMs - last < HJConfig.VIEWER_SECONDS.get() * 1000L) return Result.TOO_SOON;
        LAST.put(streamer.m_20148_(), nowMs);

        String lang = Lines.langOf(streamer);
        // the streamer sees the viewer's message, filtered and tagged by platform
        streamer.m_213846_(Component.m_237113_("[" + plat + "] ")
                .m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.LIGHT_PURPLE))
                .m_7220_(Component.m_237113_(": " + Profanity.filter(msg, lang, Profanity.forViewers()))
                        .m_130940_(ChatFormatting.GRAY)));
        HJAdvancements.award(streamer, "viewer");

        // The kid receives the cleaned but unfiltered msg; only the line shown to the streamer
        // goes through Profanity.filter.
        KidBrain.replyViewer(kid, streamer, plat, name, cleanRole(role), msg);
        return Result.ANSWERED;
    }

    /**
     * Trimmed and lowercased first, so " Twitch " gives "Twitch" and "YOUTUBE" gives "YouTube";
     * null or any other value becomes "Stream".
     */
    static String cleanPlatform(String p) {
        String s = p == null ? "" : p.trim().toLowerCase(Locale.ROOT);
        return s.equals("twitch") ? "Twitch" : s.equals("youtube") ? "YouTube" : "Stream";
    }

    /**
     * Works by substring match, so "twitch,youtube" gives "Twitch + YouTube"; unlike
     * cleanPlatform, unknown or null input yields "" rather than "Stream".
     */
    static String cleanPlatforms(String p) {
        String s = p == null ? "" : p.toLowerCase(Locale.ROOT);
        boolean t = s.contains("twitch"), y = s.contains("youtube");
        return t && y ? "Twitch + YouTube" : t ? "Twitch" : y ? "YouTube" : "";
    }

    /** Viewer handles: letters/digits/underscore plus a few safe separators. */
    public static String cleanName(String raw) {
        if (raw == null) return "";
        StringBuilder sb = new StringBuilder();
        // The regex also removes the character after each §, so codes like "§a" vanish entirely,
        // and a trailing lone § goes too.
        raw.replaceAll("§.?", "").codePoints().forEach(cp -> {
            if (Character.isLetterOrDigit(cp) || cp == '_' || cp == '-' || cp == '.' || cp == ' ')
                sb.appendCodePoint(cp);
        });
        String s = sb.toString().trim().replaceAll(" {2,}", " ");
        // The 25-char cap is applied after trimming and collapsing spaces, then trimmed again in
        // case the cut ends on a space.
        return s.length() > 25 ? s.substring(0, 25).trim() : s;
    }

    /** Message text: strip color codes and angle brackets, turn control and format characters into spaces. */
    public static String cleanText(String raw) {
        if (raw == null) return "";
        StringBuilder sb = new StringBuilder();
        raw.replaceAll("§.?", "").codePoints().forEach(cp -> {
            if (cp == '<' || cp == '>') return;               // angle brackets are dropped
            // FORMAT covers invisible characters such as zero-width joiners; turning them into
            // spaces lets the collapse below merge them with real whitespace.
            if (Character.isISOControl(cp) || Character.getType(cp) == Character.FORMAT) {
                sb.append(' ');
            } else sb.appendCodePoint(cp);
        });
        String s = sb.toString().trim().replaceAll("\\s{2,}", " ");
        return s.length() > 200 ? s.substring(0, 200).trim() : s;
    }

    static String cleanRole(String role) {
        String r = role == null ? "" : role.toLowerCase(Locale.ROOT);
        // Only these four roles pass through, lowercased; anything else, including null, becomes
        // "viewer".
        return switch (r) { case "broadcaster", "moderator", "vip", "subscriber" -> r; default -> "viewer"; };
    }

    /**
     * Drops this streamer's reply timestamp and hands the same UUID to StreamStatus.forget.
     */
    public static void forget(UUID playerId) {
        LAST.remove(playerId);
        StreamStatus.forget(playerId);
    }

    public static void clear() {
        LAST.clear();
        StreamStatus.clear();
    }
}
