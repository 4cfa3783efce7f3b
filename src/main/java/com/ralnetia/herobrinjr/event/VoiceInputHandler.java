/*
 * Server side of spoken input from TalkPacket. handle cleans the transcript and lets Thrice claim
 * recognized words. Hands-free speech then has to name the kid, and every message passes a
 * per-player rate limit. Finally the transcript is shown and the text or a scream is routed
 * through ServerEvents.routeToKid. RECENT keeps per-player tick stamps for allow, and
 * TOLD_DISABLED records who has already been told voice input is off; clear empties both.
 */
package com.ralnetia.herobrinjr.event;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.brain.Channel;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.fun.Thrice;
import com.ralnetia.herobrinjr.network.TalkPacket;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.story.KidManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/** Server side of microphone input. */
public final class VoiceInputHandler {

    /**
     * Counted over a 1200-tick window in allow.
     */
    private static final int MAX_PER_MINUTE = 20;
    private static final Map<UUID, Deque<Long>> RECENT = new HashMap<>();
    private static final Set<UUID> TOLD_DISABLED = new HashSet<>();

    private VoiceInputHandler() {}

    public static void clear() {
        RECENT.clear();
        TOLD_DISABLED.clear();
    }

    public static void handle(ServerPlayer p, TalkPacket msg) {
        String lang = Lines.langOf(p);
        if (!HJConfig.ALLOW_VOICE_INPUT.get()) {
            // Set.add is true only on the first call, so each player gets the disabled notice once
            // until clear runs.
            if (TOLD_DISABLED.add(p.m_20148_())) {
                p.m_213846_(Component.m_237113_("[Herobrin Jr.] "
                        + Lines.word(lang, "voice_disabled_server", Map.of()))
                        .m_130940_(ChatFormatting.GRAY));
            }
            return;
        }

        String text = sanitize(msg.text());
        boolean scream = msg.scream();
        // An empty transcript still continues when the packet is flagged as a scream.
        if (text.isEmpty() && !scream) return;

        // words recognized by Thrice are handled there and go no further
        if (!text.isEmpty() && Thrice.onWords(p, text)) {
            // Words claimed by Thrice get a transcript but bypass the rate limit and never reach
            // the kid.
            showTranscript(p, text);
            return;
        }

        boolean heard = true;
        // Hands-free speech must name the kid; a scream that does not name it still passes, but
        // with its words dropped so only the scream is routed.
        if (msg.handsFree() && !text.isEmpty()) {
            heard = wakes(p, text);
            if (!heard && !scream) return;        // not addressed to the kid
            if (!heard) text = "";                 // only the scream counts
        }
        // Runs after the wake check, so hands-free chatter that never names the kid does not use
        // up the allowance.
        if (!allow(p, p.f_8924_.m_129921_())) return;

        // A pure scream is shown as the localized voice_scream line, while routeToKid below still
        // receives the empty text.
        String shown = text.isEmpty() ? Lines.word(lang, "voice_scream", Map.of()) : text;
        showTranscript(p, shown);
        HerobrinJr.LOGGER.info("[Herobrin Jr.] [voice] <{}> {}{}", p.m_7755_().getString(), shown,
                scream ? " (scream)" : "");

        heard = ServerEvents.routeToKid(p, text, scream ? Channel.SCREAM : Channel.VOICE,
                HJConfig.VOICE_RANGE.get());
        if (heard) HJAdvancements.award(p, "mic_first");
        if (!heard && !msg.handsFree()) {   // hands-free speech gets no "nobody heard" notice
            p.m_5661_(Component.m_237113_(Lines.word(lang, "voice_nobody", Map.of()))
                    .m_130940_(ChatFormatting.GRAY), true);
        }
    }

    /** Strip §, turn control chars into spaces, collapse whitespace, cap length. */
    public static String sanitize(String raw) {
        if (raw == null) return "";
        // Unlike viewer chat cleaning, § becomes a space and the next character is kept; the
        // result is then collapsed and cut to 300 chars.
        String s = raw.replace('§', ' ')
                .replaceAll("\\p{Cntrl}", " ").replaceAll("\\s{2,}", " ").trim();
        return s.length() > 300 ? s.substring(0, 300).trim() : s;
    }

    /** Per-player flood gate: at least 20 ticks apart, at most MAX_PER_MINUTE per 1200 ticks. */
    static boolean allow(ServerPlayer p, long tick) {
        Deque<Long> recent = RECENT.computeIfAbsent(p.m_20148_(), k -> new ArrayDeque<>());
        while (!recent.isEmpty() && tick - recent.peekFirst() > 1200) recent.pollFirst();
        // A rejected call records nothing, so rapid retries do not extend the window.
        if (!recent.isEmpty() && tick - recent.peekLast() < 20) return false;
        if (recent.size() >= MAX_PER_MINUTE) return false;
        recent.addLast(tick);
        return true;
    }

    /** Whether hands-free speech mentions the kid's name. */
    static boolean wakes(ServerPlayer p, String text) {
        LittleHerobrineEntity kid = KidManager.kidOf(p);
        // Without a kid entity the name "Herobrin Jr." is used, unless the guardian's kid is away
        // at school, in which case SchoolManager supplies the name.
        String name = kid != null ? kid.kidName() : "Herobrin Jr.";
        HJData.Guardian g = HJData.get(p.f_8924_).peek(p.m_20148_());
        if (kid == null && g != null && g.school.away()) name = SchoolManager.kidName(g);
        return ServerEvents.mentions(text, name);
    }

    private static void showTranscript(ServerPlayer p, String text) {
        MutableComponent line = Component.m_237113_("<").m_7220_(p.m_5446_())
                .m_130946_("> ").m_7220_(Component.m_237115_("herobrinjr.chat.voice")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC))
                .m_7220_(Component.m_237113_(" " + text));
        String who = HJConfig.VOICE_TRANSCRIPTS.get();
        // "none" shows nothing and "self" only the speaker; any other value also reaches players
        // in the same level within the 48 * 48 bound.
        if ("none".equals(who)) return;
        if ("self".equals(who)) { p.m_213846_(line); return; }
        for (ServerPlayer other : p.m_284548_().m_6907_()) {
            if (other == p || other.m_20280_(p) <= 48 * 48) other.m_213846_(line);
        }
    }
}
