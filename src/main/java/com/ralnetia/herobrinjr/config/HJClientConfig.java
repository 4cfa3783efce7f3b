/*
 * Builds one client-side Forge config spec in a static initializer and exposes each setting as a
 * static value handle, grouped into voice, microphone, vision and stream sections. Sections are
 * opened with push and closed with pop in order, so each key's path is its section plus its own
 * name, which lets "enabled", "model" and "baseUrl" repeat across sections. SPEC is built last,
 * after every handle is defined. The accessors at the bottom read live values and add fallbacks:
 * environment variables for the three keys and a default host for the voice service.
 */
package com.ralnetia.herobrinjr.config;

import com.ralnetia.herobrinjr.voice.SpeechToText;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client-local settings: voice, microphone, vision and streamer mode. */
public final class HJClientConfig {
    /**
     * Assigned only at the end of the static block; the handles read values from the file once
     * this spec has been registered and loaded.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue VOICE_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> ELEVENLABS_KEY;
    public static final ForgeConfigSpec.ConfigValue<String> MODEL;
    public static final ForgeConfigSpec.ConfigValue<String> KID_VOICE;
    public static final ForgeConfigSpec.ConfigValue<String> DAD_VOICE;
    public static final ForgeConfigSpec.DoubleValue KID_PITCH;
    public static final ForgeConfigSpec.DoubleValue DAD_PITCH;
    public static final ForgeConfigSpec.DoubleValue VOLUME;
    public static final ForgeConfigSpec.DoubleValue SPEED;
    public static final ForgeConfigSpec.BooleanValue VOICE_OTHERS;
    public static final ForgeConfigSpec.IntValue CACHE_MB;
    public static final ForgeConfigSpec.ConfigValue<String> BASE_URL;

    // Vision: when asked "what's that?", the kid may look at your screen. Opt-in per tier,
    // because the (downscaled) screenshot leaves your machine.
    public static final ForgeConfigSpec.ConfigValue<String> SHARE_SCREEN;
    /**
     * SHARE_SCREEN and the other allowed-value lists must stay declared above the static block,
     * because static initializers run in text order and a list placed below it would still be null
     * when defineInList uses it.
     */
    public static final java.util.List<String> SHARE_MODES = List.of("off", "singleplayer", "always");

    // Streamer mode: the kid also reads YOUR stream's chat. Twitch is read anonymously;
    // YouTube needs an API key.
    public static final ForgeConfigSpec.BooleanValue STREAMER_MODE;
    public static final ForgeConfigSpec.ConfigValue<String> TWITCH_CHANNEL;
    public static final ForgeConfigSpec.ConfigValue<String> YOUTUBE_KEY;
    public static final ForgeConfigSpec.ConfigValue<String> YOUTUBE_VIDEO;
    public static final ForgeConfigSpec.ConfigValue<String> STREAM_PREFIX;
    public static final ForgeConfigSpec.ConfigValue<String> VIEWER_ROLE;
    /**
     * Ordered from the widest audience to the narrowest, matching the viewerRole comment in the
     * stream section.
     */
    public static final java.util.List<String> VIEWER_ROLES = List.of("everyone", "subscribers", "moderators");
    public static final ForgeConfigSpec.IntValue PER_VIEWER_SECONDS;
    public static final ForgeConfigSpec.IntValue GLOBAL_SECONDS;
    /**
     * Typed as a list of "? extends String" because Forge list values come back as generic lists;
     * the validator given below accepts only String elements.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKLIST;

    // Microphone: talk to the kid with your voice (push-to-talk, or hands-free listening).
    public static final ForgeConfigSpec.BooleanValue MIC_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> MIC_MODE;
    /** "auto" / "elevenlabs" / "groq" / "openai" / "mistral" / "custom". */
    public static final ForgeConfigSpec.ConfigValue<String> MIC_PROVIDER;
    public static final ForgeConfigSpec.ConfigValue<String> MIC_KEY;
    /** Empty = the provider's default model. */
    public static final ForgeConfigSpec.ConfigValue<String> MIC_MODEL;
    /** Empty = the provider's own address. */
    public static final ForgeConfigSpec.ConfigValue<String> MIC_BASE_URL;
    /** Empty = the system's default microphone. */
    public static final ForgeConfigSpec.ConfigValue<String> MIC_DEVICE;
    /** "auto" = follow the game's language; "detect" = let the service work it out. Else a code. */
    public static final ForgeConfigSpec.ConfigValue<String> MIC_LANGUAGE;
    public static final ForgeConfigSpec.IntValue MIC_MAX_SECONDS;
    public static final ForgeConfigSpec.DoubleValue MIC_SENSITIVITY;

    /** Default ElevenLabs voice ids. */
    public static final String DEFAULT_KID_VOICE = "TX3LPaxmHKxFdv7VOQHJ";
    public static final String DEFAULT_DAD_VOICE = "nPczCjzI2devNBz1zQrb";

    /**
     * Used by the mode setting; like SHARE_MODES it must be initialized before the static block
     * runs.
     */
    public static final List<String> MIC_MODES = List.of("push_to_talk", "hands_free");

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // push opens the voice section; every define until the matching pop is stored under
        // "voice".
        b.comment("Optional ElevenLabs voices for Herobrin Jr. and Herobrine (text-to-speech).",
                "Each line costs ElevenLabs credits; repeated lines are cached on disk and replay for free.").push("voice");
        VOICE_ENABLED = b.comment("Read the dialogue out loud (needs an ElevenLabs key).").define("enabled", true);
        // The empty default is what makes key() fall through to the environment variable.
        ELEVENLABS_KEY = b.comment("ElevenLabs API key. The HEROBRINJR_ELEVENLABS_KEY environment variable is used when this is empty.")
                .define("elevenLabsKey", "");
        MODEL = b.comment("ElevenLabs model. eleven_flash_v2_5 is the cheapest and fastest (32 languages);",
                "eleven_v4_turbo and eleven_v4 (90+ languages) sound more expressive but cost more per character.")
                .define("model", "eleven_flash_v2_5");
        KID_VOICE = b.comment("Voice id for Herobrin Jr. (any voice from your ElevenLabs library). Pitched up to sound like a kid.")
                .define("kidVoice", DEFAULT_KID_VOICE);
        DAD_VOICE = b.comment("Voice id for Herobrine.").define("dadVoice", DEFAULT_DAD_VOICE);
        // Forge enforces these ranges: a value in the file outside 0.5 to 2.0 is replaced with the
        // default 1.3 when the config is checked.
        KID_PITCH = b.comment("Playback pitch of the kid's voice (1.0 = unchanged).").defineInRange("kidPitch", 1.3, 0.5, 2.0);
        DAD_PITCH = b.comment("Playback pitch of Herobrine's voice.").defineInRange("dadPitch", 0.85, 0.5, 2.0);
        VOLUME = b.comment("Voice volume (also follows the Voice/Speech slider in Sound settings).").defineInRange("volume", 1.0, 0.0, 1.0);
        SPEED = b.comment("Speaking speed sent to ElevenLabs.").defineInRange("speed", 1.05, 0.7, 1.2);
        VOICE_OTHERS = b.comment("Also voice other players' kids nearby (costs your credits).").define("voiceOtherKids", false);
        CACHE_MB = b.comment("Disk cache for generated lines, in megabytes. 0 = no cache.").defineInRange("cacheMegabytes", 64, 0, 2048);
        BASE_URL = b.comment("API host. Use e.g. https://api.eu.residency.elevenlabs.io for EU data residency.")
                .define("baseUrl", "https://api.elevenlabs.io");
        // Closing the voice section here keeps the microphone keys from nesting under it.
        b.pop();

        b.comment("Talk to Herobrin Jr. with your microphone (hold the talk key, Z by default).",
                "Your voice is turned into text on this computer by a speech-to-text service with your own key;",
                "only the text goes to the game server.").push("microphone");
        MIC_ENABLED = b.comment("Allow the microphone at all.").define("enabled", true);
        MIC_MODE = b.comment("push_to_talk: hold the key while you talk. hands_free: always listening while your kid is near,",
                "but he only answers when you say his name.").defineInList("mode", "push_to_talk", MIC_MODES);
        // The accepted ids come from SpeechToText.Provider.IDS, so that list and this setting's
        // allowed values always match.
        MIC_PROVIDER = b.comment("Speech-to-text service: auto, elevenlabs, groq, openai, mistral or custom (any OpenAI-style",
                "/audio/transcriptions server). auto: the key below, else your ElevenLabs voice key, else the AI key",
                "if it belongs to groq/openai/mistral.").defineInList("provider", "auto", SpeechToText.Provider.IDS);
        MIC_KEY = b.comment("Key for the speech-to-text service. The HEROBRINJR_STT_KEY environment variable is used when this is empty.")
                .define("apiKey", "");
        MIC_MODEL = b.comment("Model; empty = the service's default (scribe_v2, whisper-large-v3, gpt-4o-mini-transcribe...).")
                .define("model", "");
        MIC_BASE_URL = b.comment("API address; empty = the service's default.").define("baseUrl", "");
        MIC_DEVICE = b.comment("Microphone name; empty = the system default.").define("device", "");
        MIC_LANGUAGE = b.comment("What you speak: auto (the game's language), detect (let the service guess), or a code like en, tr, de.")
                .define("language", "auto");
        // Recordings are bounded to 3 to 30 seconds, default 15.
        MIC_MAX_SECONDS = b.comment("Longest push-to-talk recording, in seconds.").defineInRange("maxSeconds", 15, 3, 30);
        MIC_SENSITIVITY = b.comment("Hands-free sensitivity: higher picks up quieter voices (and more background noise).")
                .defineInRange("sensitivity", 0.5, 0.0, 1.0);
        b.pop();

        b.comment("Ask him \"what's that?\" and he looks at your screen.").push("vision");
        SHARE_SCREEN = b.comment("When the kid may look at a small picture of your screen (without the HUD, nothing else on it) to answer",
                        "\"what's that?\": off, singleplayer (only in your own worlds), always (also on servers). The picture goes",
                        "to the game server and from there to the AI provider the server uses. Otherwise he only knows what you point at.")
                .defineInList("shareScreen", "singleplayer", SHARE_MODES);
        b.pop();

        b.comment("Streamer mode: your viewers talk to the kid from your stream chat (\"!jr how old are you?\") and he answers",
                "out loud. Messages are read anonymously on this computer: Twitch needs only the channel name, YouTube an API key",
                "(Google Cloud, YouTube Data API v3) and the live video. Viewers can only talk, never give orders.").push("stream");
        // Off by default, so no chat is read until the player turns it on.
        STREAMER_MODE = b.comment("Read your stream chat while you play.").define("enabled", false);
        TWITCH_CHANNEL = b.comment("Your Twitch channel name (as in twitch.tv/<name>). Empty = no Twitch.")
                .define("twitchChannel", "");
        YOUTUBE_KEY = b.comment("YouTube Data API v3 key. The HEROBRINJR_YOUTUBE_KEY environment variable is used when this is empty.")
                .define("youtubeApiKey", "");
        YOUTUBE_VIDEO = b.comment("The live stream's video id or link (youtube.com/watch?v=... or youtu.be/...). Empty = no YouTube.")
                .define("youtubeVideo", "");
        STREAM_PREFIX = b.comment("Only messages starting with this reach the kid.").define("prefix", "!jr");
        VIEWER_ROLE = b.comment("Who may talk to him: everyone, subscribers (subs/members, VIPs and moderators), moderators.")
                .defineInList("viewerRole", "everyone", VIEWER_ROLES);
        // Per-viewer waits may be 0 to turn them off, while the global gap below is at least 1
        // second, so some spacing between answers always remains.
        PER_VIEWER_SECONDS = b.comment("Seconds before the same viewer gets another answer.").defineInRange("perViewerSeconds", 30, 0, 3600);
        GLOBAL_SECONDS = b.comment("Seconds between any two viewer messages.").defineInRange("globalSeconds", 6, 1, 600);
        // defineListAllowEmpty accepts an empty list, which is the default and means nothing is
        // filtered.
        BLOCKLIST = b.comment("Messages containing any of these words are ignored (accents and case don't matter).")
                .defineListAllowEmpty("blocklist", List.of(), o -> o instanceof String);
        b.pop();

        // Built only after the last pop, so every handle above belongs to this spec and every
        // section is closed.
        SPEC = b.build();
    }

    private HJClientConfig() {}

    /** The configured key, or the environment variable as a fallback. */
    public static String key() {
        // A non-blank setting wins and is returned trimmed; the environment variable is read only
        // when the setting is blank, and if both are missing the result is an empty string, never
        // null.
        String k = ELEVENLABS_KEY.get().trim();
        if (k.isEmpty()) {
            String env = System.getenv("HEROBRINJR_ELEVENLABS_KEY");
            if (env != null) k = env.trim();
        }
        return k;
    }

    public static String micKey() {
        // Same order as key(): the setting first, then HEROBRINJR_STT_KEY, else an empty string.
        String k = MIC_KEY.get().trim();
        if (k.isEmpty()) {
            String env = System.getenv("HEROBRINJR_STT_KEY");
            if (env != null) k = env.trim();
        }
        return k;
    }

    public static String youtubeKey() {
        // Same order as key(): the setting first, then HEROBRINJR_YOUTUBE_KEY, else an empty
        // string.
        String k = YOUTUBE_KEY.get().trim();
        if (k.isEmpty()) {
            String env = System.getenv("HEROBRINJR_YOUTUBE_KEY");
            if (env != null) k = env.trim();
        }
        return k;
    }

    /** Writes the current values to the config file. */
    public static void save() {
        // Writes the values currently held by the handles to this client's config file.
        SPEC.save();
    }

    public static String baseUrl() {
        // The value is trimmed and a blank one is swapped for the default host before the
        // trailing-slash loop runs.
        String url = BASE_URL.get().trim();
        // Every trailing slash is removed, so a value ending in "//" loses both and callers can
        // add a path that starts with "/".
        if (url.isEmpty()) url = "https://api.elevenlabs.io";
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }
}
