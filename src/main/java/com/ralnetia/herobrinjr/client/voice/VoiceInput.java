package com.ralnetia.herobrinjr.client.voice;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.ai.AiClient;
import com.ralnetia.herobrinjr.client.HJKeys;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.network.HJNetwork;
import com.ralnetia.herobrinjr.network.TalkPacket;
import com.ralnetia.herobrinjr.voice.AudioUtil;
import com.ralnetia.herobrinjr.voice.SpeechToText;
import com.ralnetia.herobrinjr.voice.Vad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Everything about Little Herobrine's ears on the player's side.
 *
 * <h3>Push-to-talk &amp; handsfree</h3>
 * Holding the talk key records the mic. Handsfree mode instead keeps a mic open whenever you're standing
 * near a Little Herobrine, chopping the stream with a {@link Vad} and transcribing each phrase. Input is
 * ignored while the voice playback speaks, so Herobrin's own voice never wakes him.
 *
 * <h3>Transcription</h3>
 * {@link SpeechToText} runs off the main thread, hinting rare proper nouns ({@link #vocabulary}).
 * {@link #settings()} re-resolves the provider + key on every use. The resolved text is sent up in a
 * {@code TalkPacket}, together with whether the take sounded like a scream.
 */
public final class VoiceInput {

    /**
     * IDLE and RECORDING belong to the push-to-talk key. TRANSCRIBING is set only for a
     * push-to-talk take waiting on speech-to-text; handsfree phrases never change the state.
     */
    public enum State { IDLE, RECORDING, TRANSCRIBING }

    /** Ignore a key tap that captured less than this — no accidental "what?" from a fumbled bind. */
    private static final double MIN_SECONDS = 0.35;
    /** Below this mic RMS level the take is treated as silence. */
    private static final double MIN_LEVEL = 0.004;

    // --- push-to-talk / one-shot recorder ---------------------------------------------------------
    private static State state = State.IDLE;
    /**
     * Non-null only from startRecording until stopRecording or stopEverything, which is the same
     * span as RECORDING.
     */
    @Nullable private static VoiceInput.MicThread recorder;
    private static long recordStart;
    /**
     * Zero means the key is still held. Otherwise it holds the time of the first tick the key was
     * seen released.
     */
    private static long releasedAt;
    /** After the key is let go, keep the tail a moment — people release early, mid-word. */
    private static final long TAIL_MS = 350;

    // --- handsfree ---------------------------------------------------------------------------------
    @Nullable private static VoiceInput.MicThread listener;
    /**
     * Counts ticks in which handsfree is not wanted. 200 ticks at 20 per second is the ten-second
     * grace period.
     */
    private static int awayTicks;
    private static int checkTicks;
    private static boolean kidNear;
    /**
     * Volatile because the mic thread reads it in accept while the client tick writes it.
     */
    private static volatile boolean speaking;

    private VoiceInput() {}

    // ------------------------------------------------------------------------------------------ HUD --

    private static Component hudMessage = Component.m_237119_();
    private static long hudUntil;

    public static State state() { return state; }

    public static boolean listening() { return listener != null; }

    /** The last level the active microphone reported. */
    public static double level() {
        // The push-to-talk recorder takes priority, so the meter follows the take while the
        // listener is shut down.
        MicThread m = recorder != null ? recorder : listener;
        return m == null ? 0 : m.level;
    }

    /** True while a handsfree utterance is being captured. */
    public static boolean hearingSpeech() { return listener != null && listener.vad != null && listener.vad.inSpeech(); }

    /** Seconds recorded in the current take (0 when not recording). */
    public static double recordingSeconds() {
        // A take started 1200 ms ago reads 1.2. A fresh take reads just above 0.
        return state == State.RECORDING ? (System.currentTimeMillis() - recordStart) / 1000.0 : 0;
    }

    public static Component hudMessage() {
        return System.currentTimeMillis() < hudUntil ? hudMessage : Component.m_237119_();
    }

    static void hud(Component message, int millis) { hudMessage = message; hudUntil = System.currentTimeMillis() + millis; }

    // --------------------------------------------------------------------------------------- ticking --

    /** Called every client tick. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) { stopEverything(); return; }
        speaking = ClientVoice.isSpeaking();

        if (!HJClientConfig.MIC_ENABLED.get()) { stopEverything(); return; }

        // The talk key only counts while f_91080_ is null.
        boolean down = HJKeys.TALK.m_90857_() && mc.f_91080_ == null;
        if (state == State.IDLE && down) {
            startRecording();
        } else if (state == State.RECORDING) {
            long now = System.currentTimeMillis();
            // Pressing again during the tail clears releasedAt, so the take carries on and a later
            // release starts a fresh 350 ms tail.
            if (down) releasedAt = 0; else if (releasedAt == 0) releasedAt = now;
            // If the key was released at time t, the take stops on the first tick at or after t +
            // 350 ms. MIC_MAX_SECONDS caps the take even while the key is held.
            if ((releasedAt > 0 && now - releasedAt >= TAIL_MS)
                    || recordingSeconds() >= HJClientConfig.MIC_MAX_SECONDS.get()) {
                stopRecording();
            }
        }

        // This runs every tick, even mid-recording, so that starting a push-to-talk take shuts the
        // listener on this same tick.
        tickHandsFree(mc);
    }

    private static void tickHandsFree(Minecraft mc) {
        // Once a second is plenty for "is he nearby".
        if (++checkTicks >= 20) {
            checkTicks = 0;
            // The entity search runs only once every 20 ticks. kidNear keeps the last result in
            // between.
            kidNear = !mc.f_91073_
                    .m_45976_(LittleHerobrineEntity.class, mc.f_91074_.m_20191_().m_82400_(32))
                    .isEmpty();
        }

        // settings() is resolved again every tick, so removing the key stops handsfree without a
        // restart.
        boolean want = "hands_free".equals(HJClientConfig.MIC_MODE.get())
                && kidNear && state != State.RECORDING && serverHasMod() && settings() != null;
        if (want) {
            awayTicks = 0;
            if (listener == null) {
                // The Vad callback fires on the mic thread. mc.execute moves transcription onto
                // the client thread, where the world may be read.
                listener = new MicThread(HJClientConfig.MIC_DEVICE.get(),
                        new Vad(HJClientConfig.MIC_SENSITIVITY.get()),
                        utterance -> mc.execute(() -> transcribe(utterance,
                                AudioUtil.isScream(utterance, 16000), true, null)));
                listener.start();
            }
        } else if (listener != null && (state == State.RECORDING || ++awayTicks > 200)) {
            // Walked away for ten seconds → power the mic down rather than hold it open.
            listener.finish();
            listener = null;
        }
        // The thread reports an error asynchronously, so a failed open is only caught on a later
        // tick. The mode is then switched in the config so the mic isn't reopened every second.
        if (listener != null && listener.error != null) {
            hud(Component.m_237115_("herobrinjr.mic.no_device").m_130940_(ChatFormatting.RED), 5000);
            HerobrinJr.LOGGER.warn("[Mic] {}", listener.error);
            listener.finish();
            listener = null;
            HJClientConfig.MIC_MODE.set("push_to_talk");   // fall back to the one-shot recorder
        }
    }

    /**
     * TRANSCRIBING is left alone here. The pending transcription resets it when its result
     * arrives.
     */
    public static void stopEverything() {
        if (recorder != null) { recorder.finish(); recorder = null; }
        if (listener != null) { listener.finish(); listener = null; }
        if (state == State.RECORDING) state = State.IDLE;
    }

    // -------------------------------------------------------------------------------- push-to-talk --

    private static void startRecording() {
        if (!serverHasMod()) {
            // No point capturing audio nobody will hear.
            hud(Component.m_237115_("herobrinjr.mic.no_server").m_130940_(ChatFormatting.GRAY), 3000);
            return;
        }
        if (settings() == null) {
            hud(Component.m_237115_("herobrinjr.mic.no_key").m_130940_(ChatFormatting.YELLOW), 6000);
            return;
        }
        // Playback is stopped before capture begins, so his voice isn't recorded and isn't talking
        // over the player.
        ClientVoice.stopAll();    // don't talk over Little Herobrine to shout at him
        recorder = new MicThread(HJClientConfig.MIC_DEVICE.get(), null, null);
        recorder.start();
        recordStart = System.currentTimeMillis();
        releasedAt = 0;
        state = State.RECORDING;
    }

    private static void stopRecording() {
        // The fields are cleared before finish, which can block for up to 500 ms. That way a tick
        // never sees a half-stopped recorder.
        MicThread r = recorder;
        recorder = null;
        state = State.IDLE;
        if (r == null) return;
        byte[] wav = r.finish();
        if (r.error != null) {
            HerobrinJr.LOGGER.warn("[Mic] {}", r.error);
            hud(Component.m_237115_("herobrinjr.mic.no_device").m_130940_(ChatFormatting.RED), 5000);
            return;
        }
        submit(wav);
    }

    /** Decide whether a finished take holds anything, then transcribe it. */
    public static void submit(byte[] wav) {
        // This assumes 16-bit mono at 16 kHz, which is 32000 bytes per second. The 0.35 s minimum
        // is 11200 bytes.
        double seconds = wav.length / 2D / 16000;
        if (seconds < MIN_SECONDS || AudioUtil.rms(wav) < MIN_LEVEL) {
            hud(Component.m_237115_("herobrinjr.mic.didnt_hear").m_130940_(ChatFormatting.GRAY), 3000);
            return;
        }
        // Only the push-to-talk path marks TRANSCRIBING. Handsfree calls transcribe directly.
        state = State.TRANSCRIBING;
        transcribe(wav, AudioUtil.isScream(wav, 16000), false, null);
    }

    // ------------------------------------------------------------------------------ transcription --

    /**
     * Send a recorded take to speech-to-text and, on the way back, send the words to the server.
     *
     * @param result when non-null, invoked with a system-chat component describing the outcome instead of
     *               sending anything to the server.
     */
    public static void transcribe(byte[] wav, boolean scream, boolean handsFree,
                                  @Nullable Consumer<Component> result) {
        // The settings are resolved again here because the key or provider may have changed since
        // the take began.
        SpeechToText.Settings s = settings();
        Minecraft mc = Minecraft.m_91087_();
        if (s == null) {
            if (state == State.TRANSCRIBING) state = State.IDLE;
            Component msg = Component.m_237115_("herobrinjr.mic.no_key").m_130940_(ChatFormatting.YELLOW);
            if (result != null) result.accept(msg); else hud(msg, 6000);
            return;
        }
        // Language and vocabulary are computed before leaving the client thread, because
        // vocabulary reads the world.
        String lang = sttLanguage();
        String vocabulary = vocabulary(mc, lang);
        // The network call runs on the speech-to-text executor. Every result, failure included,
        // comes back through mc.execute.
        SpeechToText.EXECUTOR.execute(() -> {
            long started = System.currentTimeMillis();
            SpeechToText.Result r = SpeechToText.transcribe(s, AudioUtil.prepareForStt(wav, 16000), lang, vocabulary);
            long ms = System.currentTimeMillis() - started;
            mc.execute(() -> {
                // A handsfree result must not reset the state, because that state may belong to a
                // push-to-talk take that is in progress.
                if (!handsFree && state == State.TRANSCRIBING) state = State.IDLE;

                if (!r.ok()) {
                    HerobrinJr.LOGGER.warn("[Mic] Speech-to-text failed ({}): {}", s.provider().id, r.error());
                    Component msg = Component.m_237110_(r.authProblem() ? "herobrinjr.mic.bad_key"
                                    : r.quotaProblem() ? "herobrinjr.mic.quota" : "herobrinjr.mic.failed",
                            s.provider().id, shorten(r.error()))
                            .m_130940_(ChatFormatting.RED);
                    if (result != null) result.accept(msg);
                    else if (!handsFree || r.authProblem()) hud(msg, 7000);
                    return;
                }
                HerobrinJr.LOGGER.debug("[Mic] {} ms, {}: {}", ms, s.provider().id, r.text());

                if (result != null) {
                    // A caller-supplied result only reports what was heard instead of sending it anywhere.
                    result.accept(r.text().isEmpty()
                            ? Component.m_237115_("herobrinjr.mic.didnt_understand").m_130940_(ChatFormatting.GRAY)
                            : Component.m_237110_("herobrinjr.mic.heard", r.text()).m_130940_(ChatFormatting.GREEN));
                    return;
                }
                // An empty transcript is still sent when the take sounded like a scream. It is
                // sent as a wordless TalkPacket.
                if (r.text().isEmpty() && !scream) {
                    if (!handsFree) hud(Component.m_237115_("herobrinjr.mic.didnt_understand").m_130940_(ChatFormatting.GRAY), 3000);
                    return;
                }
                // The connection or the server channel may have gone away while the request was
                // out.
                if (mc.m_91403_() == null || !serverHasMod()) return;
                if (!r.text().isEmpty()) {
                    hud(Component.m_237113_("“" + r.text() + "”").m_130940_(ChatFormatting.WHITE), 4000);
                }
                HJNetwork.CHANNEL.sendToServer(new TalkPacket(r.text(), scream, handsFree));
            });
        });
    }

    private static String shorten(String error) {
        // 120 characters, plus an ellipsis when cut, keeps provider error bodies to one HUD line.
        return error.length() > 120 ? error.substring(0, 120) + "…" : error;
    }

    // ------------------------------------------------------------------------------------ settings --

    /**
     * Where the ears live right now.
     *
     * <p>Resolution order:
     * <ol>
     *   <li>An explicitly chosen provider with the mic key; ElevenLabs falls back to the main key.</li>
     *   <li>Otherwise a mic key picks its provider from its own format.</li>
     *   <li>Otherwise the main key, as ElevenLabs.</li>
     *   <li>Otherwise the chat provider, when it also offers speech-to-text, with its key.</li>
     * </ol>
     *
     * <p>{@code null} when no provider was found, or no key for a provider other than the custom one.
     */
    @Nullable
    public static SpeechToText.Settings settings() {
        String key = HJClientConfig.micKey();
        String base = HJClientConfig.MIC_BASE_URL.get().trim();
        String model = HJClientConfig.MIC_MODEL.get().trim();
        SpeechToText.Provider p = SpeechToText.Provider.byId(HJClientConfig.MIC_PROVIDER.get());

        if (p == null) {
            if (!key.isEmpty()) {
                p = SpeechToText.Provider.guess(key);
            } else if (!HJClientConfig.key().isEmpty()) {
                p = SpeechToText.Provider.ELEVENLABS;
                key = HJClientConfig.key();
                if (base.isEmpty()) base = HJClientConfig.baseUrl();
            } else {
                AiClient.Settings ai = AiClient.Settings.fromConfig();
                // Only these chat providers map to speech-to-text. Any other leaves p null, and
                // settings() then returns null.
                p = switch (ai.provider()) {
                    case GROQ -> SpeechToText.Provider.GROQ;
                    case OPENAI -> SpeechToText.Provider.OPENAI;
                    case MISTRAL -> SpeechToText.Provider.MISTRAL;
                    default -> null;
                };
                // A null chat key becomes empty, which fails the key check below.
                key = ai.apiKey() == null ? "" : ai.apiKey().trim();
            }
        } else if (key.isEmpty() && p == SpeechToText.Provider.ELEVENLABS) {
            key = HJClientConfig.key();
            if (base.isEmpty()) base = HJClientConfig.baseUrl();
        }

        // CUSTOM is the only provider accepted with an empty key.
        if (p == null || (key.isEmpty() && p != SpeechToText.Provider.CUSTOM)) return null;
        return new SpeechToText.Settings(p, base, key, model);
    }

    /** Explicit language for the provider, or null to auto-detect. */
    @Nullable
    public static String sttLanguage() {
        String cfg = HJClientConfig.MIC_LANGUAGE.get().trim().toLowerCase(Locale.ROOT);
        // An empty value or "detect" leaves detection to the provider. "auto" uses the client's
        // language. Any other value is passed on lowercased.
        if (cfg.equals("detect") || cfg.isEmpty()) return null;
        if (cfg.equals("auto")) return ClientVoice.clientLang();
        return cfg;
    }

    /** Nicknames players call out in each language, added to the vocabulary hint. */
    private static final Map<String, String> NICKNAMES = Map.of(
            "tr", "velet, ufaklık, 303 amca",
            "es", "chico, enano",
            "pt", "moleque, pirralho",
            "de", "Kleiner",
            "fr", "petit, gamin",
            "ru", "малыш, мелкий");

    /**
     * Words the model should expect — biases decoding toward our names instead of common-word mishearings.
     *
     * <p>Covers the proper nouns, the {@linkplain #NICKNAMES language's own nicknames} and the custom names
     * of Little Herobrines nearby.
     */
    private static String vocabulary(Minecraft mc, @Nullable String lang) {
        StringBuilder sb = new StringBuilder(
                "Herobrin, Herobrin Jr., Herobrine, Entity 303, Entity 404, Verity, Minecraft, creeper, Enderman, Nether");
        // With no explicit language there are no nicknames. Only the mapped languages add any.
        if (lang != null && NICKNAMES.containsKey(lang)) sb.append(", ").append(NICKNAMES.get(lang));
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            for (LittleHerobrineEntity k : mc.f_91073_.m_45976_(LittleHerobrineEntity.class,
                    mc.f_91074_.m_20191_().m_82400_(32))) {
                // Only entities that pass m_8077_ and have a non-null m_7770_ add their name.
                if (k.m_8077_() && k.m_7770_() != null) sb.append(", ").append(k.m_7770_().getString());
            }
        }
        return sb.toString();
    }

    static boolean serverHasMod() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.m_91403_() != null && HJNetwork.CHANNEL.isRemotePresent(mc.m_91403_().m_104910_());
    }

    /** One thread both records and listens, so level metering works in push-to-talk too. */
    static final class MicThread extends Thread {
        private final String device;
        @Nullable final Vad vad;
        @Nullable private final Consumer<byte[]> onUtterance;
        private final ByteArrayOutputStream recording = new ByteArrayOutputStream();
        /**
         * 640 bytes is 320 16-bit samples, which is 20 ms at 16 kHz, the fixed frame size the Vad
         * is fed.
         */
        private final byte[] frame = new byte[Vad.FRAME_BYTES];
        private int framePos;
        private volatile boolean running = true;
        volatile double level;
        @Nullable volatile String error;

        MicThread(String device, @Nullable Vad vad, @Nullable Consumer<byte[]> onUtterance) {
            super("HerobrinJr-Mic");
            // Daemon, so an open mic never keeps the JVM alive at shutdown.
            setDaemon(true);
            this.device = device;
            this.vad = vad;
            this.onUtterance = onUtterance;
        }

        @Override
        public void run() {
            try (MicCapture mic = MicCapture.open(device)) {
                while (running) {
                    byte[] chunk = mic.read();
                    if (chunk.length > 0) accept(chunk);
                    // The 20 ms poll matches the frame length. An interrupt during the sleep ends
                    // the thread through the InterruptedException branch.
                    Thread.sleep(20);
                }
                // After the stop, the last buffered audio is kept for push-to-talk only. Handsfree
                // drops it.
                byte[] rest = mic.read();
                if (rest.length > 0 && vad == null) accept(rest);
            } catch (IOException | RuntimeException | UnsatisfiedLinkError e) {
                // No mic / denied permission / no native library — a message, never a crash.
                error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
            } catch (InterruptedException ignored) {
                // stopped
            }
        }

        /** PTT: append to the recording. Handsfree: feed the gate in fixed frames, emit finished phrases. */
        private void accept(byte[] chunk) {
            level = AudioUtil.rms(chunk);
            if (vad == null) {
                // This is synchronized with finish, which copies the buffer from another thread.
                synchronized (recording) { recording.writeBytes(chunk); }
                return;
            }
            // While he is speaking, the gate and any partial frame are discarded, so his words
            // never start or extend a phrase.
            if (speaking) { vad.reset(); framePos = 0; return; }   // never transcribe his own voice
            int i = 0;
            // Example: with framePos 0, a 1000-byte chunk fills one 640-byte frame and leaves 360
            // bytes waiting for the next chunk.
            while (i < chunk.length) {
                int n = Math.min(chunk.length - i, frame.length - framePos);
                System.arraycopy(chunk, i, frame, framePos, n);
                framePos += n;
                i += n;
                if (framePos == frame.length) {
                    framePos = 0;
                    // The frame is cloned because the array is reused for the next frame.
                    byte[] utterance = vad.accept(frame.clone());
                    if (utterance != null && onUtterance != null) onUtterance.accept(utterance);
                }
            }
        }

        /** Stop the thread and return whatever was recorded. */
        byte[] finish() {
            running = false;
            // If the thread is still running after 500 ms, this returns what was captured so far.
            // An interrupt is re-flagged, not swallowed.
            try { join(500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            synchronized (recording) { return recording.toByteArray(); }
        }
    }
}
