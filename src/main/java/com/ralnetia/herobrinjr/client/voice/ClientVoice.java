package com.ralnetia.herobrinjr.client.voice;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.dialogue.Speech;
import com.ralnetia.herobrinjr.entity.SchoolNpcEntity;
import com.ralnetia.herobrinjr.network.SpeakPacket;
import com.ralnetia.herobrinjr.voice.AudioUtil;
import com.ralnetia.herobrinjr.voice.ElevenLabsClient;
import com.ralnetia.herobrinjr.voice.VoiceCache;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/**
 * Turns a {@link SpeakPacket} into sound. Client only.
 *
 * <p>If voice fails a few times in a row it backs off on its own for a minute,
 * and says so in chat instead of failing silently.
 */
public final class ClientVoice {

    /** Sounds currently playing, keyed by entity id (negative = not tied to an entity). */
    private static final Map<Integer, VoiceSoundInstance> PLAYING = new HashMap<>();

    /** Hints already shown this session, so the same problem doesn't repeat itself. */
    private static final Set<String> HINTS = ConcurrentHashMap.newKeySet();

    /** Persona sides we already tried to (re)pick an id for, whatever the outcome. */
    private static final Set<Boolean> DISCOVERY_TRIED = ConcurrentHashMap.newKeySet();

    /** Network calls in a row that ended with no sound. */
    private static final AtomicInteger FAILURES = new AtomicInteger();

    /** Epoch millis after which calls are allowed again. */
    private static volatile long pausedUntil;

    private ClientVoice() {}

    /** True when voice should produce sound right now. */
    public static boolean active() {
        // All three must hold: voice enabled in config, a non-empty key, and the
        // herobrinjr.dev.mute property unset or false. The failure pause is checked separately, in
        // onSpeak.
        return HJClientConfig.VOICE_ENABLED.get()
                && !HJClientConfig.key().isEmpty()
                && !Boolean.getBoolean("herobrinjr.dev.mute");
    }

    public static void onSpeak(SpeakPacket packet) {
        Speech.Style style = Speech.Style.of(packet.style());

        // School NPCs never get a synthesized voice, only their monster sound.
        if (style == Speech.Style.NPC) {
            // NPC packets stop here, so the voice, pause and failure logic never sees them.
            if (packet.mumble()) npcMumble(packet.entityId());
            return;
        }

        // Synthesized voice when it is on and not paused; otherwise a mumble
        // at the speaker if the packet asks for one.
        boolean voiced = active()
                && System.currentTimeMillis() >= pausedUntil
                && (packet.forYou() || HJClientConfig.VOICE_OTHERS.get());
        if (voiced) {
            speak(packet.entityId(), packet.text(), packet.dad(), packet.lang(),
                    style == Speech.Style.PHONE, null);
            return;
        }
        // Also the path taken while voice is paused after failures.
        if (packet.mumble()) {
            mumble(packet.entityId(), packet.dad());
        }
    }

    /**
     * A short vanilla mumble played where the speaker stands: a low one for the
     * dad, a higher one for the kid.
     */
    private static void mumble(int entityId, boolean dad) {
        Minecraft mc = Minecraft.m_91087_();
        // No world or an unknown entity means no sound at all.
        Entity speaker = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(entityId);
        if (speaker == null) return;
        float pitch = dad ? 0.55F : 1.75F + (mc.f_91073_.f_46441_.m_188501_() * 0.2F);
        mc.f_91073_.m_7785_(speaker.m_20185_(), speaker.m_20186_(), speaker.m_20189_(),
                SoundEvents.f_12503_, SoundSource.NEUTRAL, dad ? 0.9F : 0.6F, pitch, false);
    }

    /** A generic crowd line from a School NPC: that monster's own sound. */
    private static void npcMumble(int entityId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || !(mc.f_91073_.m_6815_(entityId) instanceof SchoolNpcEntity npc)) return;
        SoundEvent sound = switch (npc.kind()) {
            case ZOMBIE -> SoundEvents.f_12598_;
            case SKELETON -> SoundEvents.f_12423_;
            case CREEPER -> SoundEvents.f_11836_;
            case ENDERMAN -> SoundEvents.f_11899_;
            case PRINCIPAL -> SoundEvents.f_12508_;
        };
        float pitch = npc.kind() == SchoolNpcEntity.Kind.PRINCIPAL
                ? 0.8F : 1.5F + (mc.f_91073_.f_46441_.m_188501_() * 0.3F);
        mc.f_91073_.m_7785_(npc.m_20185_(), npc.m_20186_(), npc.m_20189_(),
                sound, SoundSource.NEUTRAL, 0.6F, pitch, false);
    }

    /**
     * The same synthesized voice as chat replies, for other spoken surfaces.
     * {@code status} receives an empty component once playback starts, or the
     * error message when synthesis failed.
     */
    public static void speak(int entityId, String rawText, boolean dad, String lang,
                             @Nullable Consumer<Component> status) {
        // This overload never applies the phone filter.
        speak(entityId, rawText, dad, lang, false, status);
    }

    /** Silences everything {@link #speak} is currently saying. */
    public static void stopAll() {
        Minecraft mc = Minecraft.m_91087_();
        for (VoiceSoundInstance s : PLAYING.values()) mc.m_91106_().m_120399_(s);
        PLAYING.clear();
    }

    /** Whether anything started through {@link #speak} is still sounding. */
    public static boolean isSpeaking() {
        Minecraft mc = Minecraft.m_91087_();
        return PLAYING.values().stream().anyMatch(s -> mc.m_91106_().m_120403_(s));
    }

    public static void speak(int entityId, String rawText, boolean dad, String lang,
                             boolean phone, @Nullable Consumer<Component> status) {
        String text = ElevenLabsClient.speakable(rawText);
        // Nothing speakable means a return before any network call, and status is never called.
        if (text.isEmpty()) return;

        // Config is read here on the calling thread. The worker task only uses these captured
        // copies.
        String key = HJClientConfig.key();
        String base = HJClientConfig.baseUrl();
        String configuredModel = HJClientConfig.MODEL.get().trim();
        String model = configuredModel.isEmpty() ? "eleven_flash_v2_5" : configuredModel;
        double speed = HJClientConfig.SPEED.get();
        float pitch = (float) (dad ? HJClientConfig.DAD_PITCH.get() : HJClientConfig.KID_PITCH.get()).doubleValue();
        float volume = HJClientConfig.VOLUME.get().floatValue();
        String voice = (dad ? HJClientConfig.DAD_VOICE.get() : HJClientConfig.KID_VOICE.get()).trim();
        // The long factor keeps large sizes from overflowing int: 64 MB gives 67,108,864 bytes.
        long cacheBytes = HJClientConfig.CACHE_MB.get() * 1024L * 1024L;

        ElevenLabsClient.EXECUTOR.execute(() -> {
            String voiceId = voice;
            String cacheKey = VoiceCache.key(model, voiceId, lang, speed, text);
            byte[] pcm = VoiceCache.get(cacheKey);
            if (pcm == null) {
                var r = ElevenLabsClient.synthesize(base, key, voiceId, model, text, lang, speed);

                // A voice ID that doesn't exist on this account has a clean fix:
                // ask the account what it has. Once per persona, success or not,
                // so a bad key can't loop on voice listings.
                if (!r.ok() && (r.voiceMissing() || voiceId.isEmpty()) && DISCOVERY_TRIED.add(dad)) {
                    // Only the failing persona's setting is saved: saveKid is true for the kid and
                    // saveDad for the dad.
                    var picked = discoverVoices(base, key, !dad, dad);
                    if (picked != null) {
                        voiceId = dad ? picked[1] : picked[0];
                        // Recomputed so the retried audio is cached under the voice that produced
                        // it.
                        cacheKey = VoiceCache.key(model, voiceId, lang, speed, text);
                        r = ElevenLabsClient.synthesize(base, key, voiceId, model, text, lang, speed);
                    }
                }

                if (!r.ok()) {
                    // r is reassigned above, so the lambda needs this effectively final copy.
                    var failed = r;
                    // An auth pause lasts until resetHints sets pausedUntil back to 0.
                    if (r.authProblem()) {
                        // The key won't fix itself mid-session; stop asking about it.
                        pausedUntil = Long.MAX_VALUE;
                    } else if (FAILURES.incrementAndGet() >= 3) {
                        pausedUntil = System.currentTimeMillis() + 60_000L;
                    }
                    Minecraft.m_91087_().execute(() -> report(failed, status));
                    return;
                }
                // Only a successful network call resets the streak. Cache hits leave it alone.
                FAILURES.set(0);
                pcm = r.pcm();
                VoiceCache.put(cacheKey, pcm, cacheBytes);
            }
            // The phone filter is applied after the cache, so cached audio stays clean.
            byte[] audio = phone ? AudioUtil.telephone(pcm, 22050) : pcm;
            Minecraft.m_91087_().execute(() -> {
                play(entityId, audio, pitch, volume);
                // Sent even when play returned early because the speaker was gone.
                if (status != null) status.accept(Component.m_237119_());
            });
        });
    }

    /**
     * Asks the account's voice library and, given permission, writes down one id
     * for each persona. Returns the fresh {@code [kid, dad]} on success so the
     * caller can retry, otherwise {@code null}; never throws.
     */
    @Nullable
    public static String[] discoverVoices(String base, String key, boolean saveKid, boolean saveDad) {
        try {
            List<ElevenLabsClient.Voice> voices = ElevenLabsClient.defaultVoices(base, key);
            var kid = ElevenLabsClient.pickKidVoice(voices);
            var dad = ElevenLabsClient.pickDadVoice(voices);
            if (kid == null || dad == null) return null;
            String[] ids = {kid.id(), dad.id()};
            // Config is written later on the render thread. ids is returned before that task has
            // run.
            Minecraft.m_91087_().execute(() -> {
                if (saveKid) HJClientConfig.KID_VOICE.set(ids[0]);
                if (saveDad) HJClientConfig.DAD_VOICE.set(ids[1]);
                HJClientConfig.save();
                // For the side not saved, the message shows the configured voice id rather than a
                // name.
                hint("picked", Component.m_237110_("herobrinjr.voice.picked",
                        new Object[]{saveKid ? kid.name() : HJClientConfig.KID_VOICE.get(),
                        saveDad ? dad.name() : HJClientConfig.DAD_VOICE.get()})
                        .m_130940_(ChatFormatting.GRAY));
            });
            HerobrinJr.LOGGER.info("[Voice] picked voices: kid {} ({}), dad {} ({})",
                    kid.name(), kid.id(), dad.name(), dad.id());
            return ids;
        } catch (Exception e) {
            // Any exception ends as null, so the caller goes on to report the original synthesis
            // error.
            HerobrinJr.LOGGER.warn("[Voice] could not list ElevenLabs voices: {}", e.getMessage());
            return null;
        }
    }

    /** Render thread. Replaces whatever that entity was saying. */
    private static void play(int entityId, byte[] pcm, float pitch, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        Entity speaker = null;
        // A negative id plays untied to any entity and skips the world lookup.
        if (entityId >= 0) {
            if (mc.f_91073_ == null) return;
            speaker = mc.f_91073_.m_6815_(entityId);
            if (speaker == null) return; // left while we were synthesizing
        }

        // Finished sounds are dropped first, so PLAYING only holds live ones.
        PLAYING.values().removeIf(s -> !mc.m_91106_().m_120403_(s));

        // One sound per key: a new line stops that entity's previous one. Equal negative ids also
        // replace each other.
        VoiceSoundInstance previous = PLAYING.remove(entityId);
        if (previous != null) mc.m_91106_().m_120399_(previous);

        VoiceSoundInstance sound = new VoiceSoundInstance(speaker, pcm, pitch, volume);
        PLAYING.put(entityId, sound);
        mc.m_91106_().m_120367_(sound);

        HerobrinJr.LOGGER.debug("[Voice] playing {} bytes ({} s) for entity {}",
                pcm.length, String.format(Locale.ROOT, "%.1f", pcm.length / 2.0 / 22050.0), entityId);
    }

    /** Render thread. Logs the failure and tells the caller, or the chat once per kind. */
    private static void report(ElevenLabsClient.Result r, @Nullable Consumer<Component> status) {
        HerobrinJr.LOGGER.warn("[Voice] ElevenLabs error {}: {}", r.status(), r.error());
        Component message;
        if (r.authProblem()) {
            message = Component.m_237110_("herobrinjr.voice.error_auth", new Object[]{r.error()});
        } else {
            message = Component.m_237110_("herobrinjr.voice.error", new Object[]{r.status() + " " + r.error()});
        }
        if (status != null) {
            status.accept(message.m_6881_().m_130940_(ChatFormatting.RED));
        } else {
            // Chat fallback, but kept quiet: one small line per kind of problem.
            hint(r.authProblem() ? "auth" : "error",
                    message.m_6881_().m_130944_(new ChatFormatting[]{ChatFormatting.GRAY, ChatFormatting.ITALIC}));
        }
    }

    private static void hint(String kind, Component message) {
        Minecraft mc = Minecraft.m_91087_();
        // With no player the kind is not recorded, so the hint can still appear later.
        if (mc.f_91074_ == null || !HINTS.add(kind)) return;
        mc.f_91074_.m_5661_(Component.m_237113_("[Herobrin Jr.] ")
                .m_130940_(ChatFormatting.DARK_RED).m_7220_(message), false);
    }

    public static void resetHints() {
        // Also lifts any pause, including the open-ended one after an auth failure.
        HINTS.clear();
        DISCOVERY_TRIED.clear();
        FAILURES.set(0);
        pausedUntil = 0;
    }

    /** The game's own language code, without the region part. */
    public static String clientLang() {
        String selected = Minecraft.m_91087_().m_91102_().m_264236_();
        if (selected == null) return "en";
        int cut = selected.indexOf('_');
        // "en_us" gives "en". Because cut must be > 0, a string starting with '_' is kept whole.
        return (cut > 0 ? selected.substring(0, cut) : selected).toLowerCase(Locale.ROOT);
    }
}
