package com.ralnetia.herobrinjr.dialogue;

import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.TalkingMob;
import com.ralnetia.herobrinjr.network.HJNetwork;
import com.ralnetia.herobrinjr.network.SpeakPacket;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

/**
 * Spoken lines of talking mobs.
 *
 * <p>{@link #say} sends the line twice on purpose: as a system chat message for everyone who hears it,
 * and as a {@link SpeakPacket} to the same players. The text is the same object, so both can never
 * disagree about what was said.
 */
public final class Speech {

    /** How far a nearby player still hears the kid. */
    public static final double HEARING_RANGE = 48;

    /** HOW a line is said; sent along with the packet. */
    public enum Style {
        /**
         * id() is the ordinal, so reordering or inserting constants changes the ids that both ends
         * of SpeakPacket must agree on.
         */
        NORMAL, PHONE, NPC;

        public byte id() {
            return (byte) ordinal();
        }

        public static Style of(byte id) {
            Style[] all = values();
            // An out-of-range or negative byte reads as NORMAL instead of throwing.
            return id < 0 || id >= all.length ? NORMAL : all[id];
        }
    }

    private Speech() {}

    public static void say(TalkingMob speaker, String text, @Nullable UUID guardianId, boolean dad, String lang) {
        say(speaker, text, guardianId, dad, Style.NORMAL, lang);
    }

    public static void say(TalkingMob speaker, String text, @Nullable UUID guardianId, Style style, String lang) {
        say(speaker, text, guardianId, false, style, lang);
    }

    private static void say(TalkingMob speaker, String text, @Nullable UUID guardianId, boolean dad, Style style, String lang) {
        // Blank text is dropped, and nothing is sent unless the speaker is in a ServerLevel.
        if (text == null || text.isBlank() || !(speaker.m_9236_() instanceof ServerLevel)) return;
        if (speaker instanceof LittleHerobrineEntity kid && kid.isHiding()) {
            // A hiding kid reaches only its guardian: no broadcast, no bubble and no arm swing.
            whisper(speaker, text, guardianId, lang);
            return;
        }

        MutableComponent name = speaker.m_5446_().m_6881_();
        // The dad style wins over NPC, so a dad line is always dark red and bold.
        name = dad
                ? name.m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                : (style == Style.NPC ? name.m_130940_(ChatFormatting.GOLD) : name.m_130940_(ChatFormatting.RED));
        Component line = Component.m_237119_()
                .m_7220_(Component.m_237113_("<").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(name)
                .m_7220_(Component.m_237113_("> ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(text).m_130940_(dad ? ChatFormatting.GRAY : ChatFormatting.WHITE));

        // The packet carries the language only when a pack for it is loaded; empty otherwise.
        String voiceLang = Lines.hasPack(lang) ? lang : "";
        boolean mumble = HJConfig.SPEECH_SOUNDS.get();
        // listeners() returns a set, so a guardian who is also in range gets one copy, not two.
        for (ServerPlayer p : listeners(speaker, guardianId)) {
            p.m_213846_(line); // system chat
            // With no guardian, equals(null) is false, so no listener is marked as addressed.
            boolean forYou = p.m_20148_().equals(guardianId);
            HJNetwork.sendTo(p, new SpeakPacket(speaker.m_19879_(), text, dad, voiceLang, forYou, mumble, style.id()));
        }

        // No bubble while the kid is posing.
        boolean posing = speaker instanceof LittleHerobrineEntity kid && kid.isPosing();
        if (HJConfig.SPEECH_BUBBLES.get() && !posing) {
            // 60 ticks plus 2 per character, capped at 280. A 20-character line shows for 100
            // ticks, and 110 or more characters hit the cap.
            int ticks = Math.min(280, 60 + text.length() * 2);
            speaker.showBubble(Component.m_237113_(text)
                    .m_130940_(dad ? ChatFormatting.GRAY : ChatFormatting.WHITE), ticks);
        }

        // A quick swing of the arm sells "talking" better than anything flashy.
        speaker.m_6674_(InteractionHand.MAIN_HAND);
    }

    /**
     * The kid texting the guardian. It travels like {@link #say}'s lines, with the pack's
     * {@code phone_tag} word after the name so it is unmistakably not speech.
     */
    public static void phone(ServerPlayer guardian, String kidName, String text, String lang) {
        if (text == null || text.isBlank()) return;
        Component line = Component.m_237119_()
                .m_7220_(Component.m_237113_("<").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(kidName).m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_(" " + Lines.word(lang, "phone_tag", Map.of()))
                        .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC))
                .m_7220_(Component.m_237113_("> ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.WHITE));
        guardian.m_213846_(line);
        // There is no speaking mob here, so -1 fills the first slot and the mumble flag is always
        // off.
        HJNetwork.sendTo(guardian, new SpeakPacket(-1, text, false,
                Lines.hasPack(lang) ? lang : "", true, false, Style.PHONE.id()));
    }

    /** A line only the guardian receives, tagged with the pack's {@code whisper_tag} word; used while the kid hides. */
    public static void whisper(TalkingMob speaker, String text, @Nullable UUID guardianId, String lang) {
        // With no guardian id, or with the guardian offline, the line is dropped entirely.
        if (guardianId == null || !(speaker.m_9236_() instanceof ServerLevel level)) return;
        ServerPlayer guardian = level.m_7654_().m_6846_().m_11259_(guardianId);
        if (guardian == null) return;
        Component line = Component.m_237119_()
                .m_7220_(Component.m_237113_("<").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(speaker.m_5446_().m_6881_().m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_(" " + Lines.word(lang, "whisper_tag", Map.of()))
                        .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC))
                .m_7220_(Component.m_237113_("> ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(text).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        guardian.m_213846_(line);
        // Not broadcast: only the guardian gets it.
        HJNetwork.sendTo(guardian, new SpeakPacket(-1, text, false,
                Lines.hasPack(lang) ? lang : "", true, false, Style.NORMAL.id()));
    }

    /** Who hears a line: the guardian when online (unless the kid is at school), and players within range. */
    public static Set<ServerPlayer> listeners(TalkingMob speaker, @Nullable UUID guardianId) {
        Set<ServerPlayer> out = new LinkedHashSet<>();
        if (!(speaker.m_9236_() instanceof ServerLevel level)) return out;
        // A kid at school reaches its guardian only if the guardian is in range like anyone else.
        boolean atSchool = speaker instanceof LittleHerobrineEntity kid && kid.isAtSchool();
        // Outside school, the guardian hears from any distance.
        if (guardianId != null && !atSchool) {
            ServerPlayer guardian = level.m_7654_().m_6846_().m_11259_(guardianId);
            if (guardian != null) out.add(guardian);
        }
        for (ServerPlayer p : level.m_6907_()) {
            // Compared against the squared range, 48 × 48 = 2304.
            if (p.m_20280_(speaker) <= HEARING_RANGE * HEARING_RANGE) out.add(p);
        }
        return out;
    }

    public static void typing(ServerPlayer player, Component kidName) {
        // The language comes from this player's own settings or the config, not from the kid.
        String lang = Lines.langOf(player);
        // Built through Lines in the player's own language rather than as a translatable component.
        player.m_5661_(Component.m_237113_(Lines.word(lang, "typing", Map.of("kid", kidName.getString())))
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
    }

}
