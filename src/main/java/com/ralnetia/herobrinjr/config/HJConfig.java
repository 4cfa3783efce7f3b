package com.ralnetia.herobrinjr.config;

import com.ralnetia.herobrinjr.ai.AiProvider;
import com.ralnetia.herobrinjr.data.HJData;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.common.ForgeConfigSpec;

/** Common settings: the AI, the kid's behaviour, horror, fun events, world edits and school. */
public final class HJConfig {
    /**
     * SPEC is built once, at the end of the static block, after every value below has been defined
     * on the builder.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * These lists must stay declared above the static block, which passes them to defineInList.
     * "auto" comes first; the rest are the ids of {@link AiProvider}.
     */
    public static final List<String> PROVIDERS = Stream.concat(Stream.of("auto"),
            Arrays.stream(AiProvider.values()).map(p -> p.id)).toList();
    /** "auto" = each player's own game language; the rest are the shipped dialogue packs. */
    public static final List<String> LANGUAGES = List.of("auto", "en", "tr", "es", "pt", "de", "fr", "ru");
    public static final List<String> HORROR_STYLES = List.of("playful", "hunter", "mocker");
    public static final List<String> AI_COMMAND_MODES = List.of("off", "auto", "all");

    // AI
    public static final ForgeConfigSpec.BooleanValue AI_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> PROVIDER;
    public static final ForgeConfigSpec.ConfigValue<String> API_KEY;
    /** Empty = the provider's default model. */
    public static final ForgeConfigSpec.ConfigValue<String> MODEL;
    /** Empty = the provider's own address. */
    public static final ForgeConfigSpec.ConfigValue<String> BASE_URL;
    /** Empty = not sent. */
    public static final ForgeConfigSpec.ConfigValue<String> EFFORT;
    public static final ForgeConfigSpec.IntValue MAX_TOKENS;
    public static final ForgeConfigSpec.IntValue TIMEOUT_SECONDS;
    public static final ForgeConfigSpec.IntValue MAX_REQUESTS_PER_MINUTE;
    public static final ForgeConfigSpec.DoubleValue EVENT_AI_CHANCE;
    public static final ForgeConfigSpec.DoubleValue IDLE_AI_CHANCE;
    /** One of AI_COMMAND_MODES. */
    public static final ForgeConfigSpec.ConfigValue<String> AI_COMMANDS;

    // The kid
    public static final ForgeConfigSpec.ConfigValue<String> LANGUAGE;
    public static final ForgeConfigSpec.IntValue PROFANITY;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TRIGGER_NAMES;
    public static final ForgeConfigSpec.BooleanValue REPLY_TO_ALL_GUARDIAN_CHAT;
    /** 0 or less = no idle chatter. */
    public static final ForgeConfigSpec.IntValue IDLE_CHAT_MINUTES;
    public static final ForgeConfigSpec.BooleanValue INTRO_ON_FIRST_JOIN;
    public static final ForgeConfigSpec.BooleanValue SPEECH_BUBBLES;
    public static final ForgeConfigSpec.BooleanValue SPEECH_SOUNDS;
    public static final ForgeConfigSpec.BooleanValue KID_INVULNERABLE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_CHEATY_ACTIONS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_WORK;

    // Memory
    public static final ForgeConfigSpec.IntValue MEMORY_SIZE;
    public static final ForgeConfigSpec.BooleanValue LONG_TERM_MEMORY;
    public static final ForgeConfigSpec.IntValue DIARY_CHARS;

    // Voice and stream viewers
    public static final ForgeConfigSpec.BooleanValue ALLOW_VOICE_INPUT;
    public static final ForgeConfigSpec.DoubleValue VOICE_RANGE;
    public static final ForgeConfigSpec.ConfigValue<String> VOICE_TRANSCRIPTS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_VIEWER_CHAT;
    public static final ForgeConfigSpec.IntValue VIEWER_SECONDS;
    public static final ForgeConfigSpec.IntValue MAX_VIEWER_PROFANITY;

    // Horror
    public static final ForgeConfigSpec.BooleanValue HUNT_HORROR;
    /** One of HORROR_STYLES. */
    public static final ForgeConfigSpec.ConfigValue<String> HORROR_STYLE;
    public static final ForgeConfigSpec.IntValue HORROR_SCAN_RADIUS;
    public static final ForgeConfigSpec.IntValue HORROR_ENCOUNTER_MINUTES;
    public static final ForgeConfigSpec.BooleanValue PROTECT_GUARDIAN;
    public static final ForgeConfigSpec.BooleanValue FORCE_KILL_HORROR;
    public static final ForgeConfigSpec.BooleanValue DROP_TROPHIES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> IGNORED_ENTITIES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_HORROR_ENTITIES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_HORROR_NAMESPACES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_KEYWORDS;

    // Fun
    public static final ForgeConfigSpec.BooleanValue DAD_VISITS;
    public static final ForgeConfigSpec.IntValue DAD_VISIT_DAYS;
    public static final ForgeConfigSpec.BooleanValue KID_BANTER;
    public static final ForgeConfigSpec.BooleanValue CAMPFIRE_STORIES;
    public static final ForgeConfigSpec.BooleanValue BIRTHDAY;
    public static final ForgeConfigSpec.BooleanValue COSTUMES;
    public static final ForgeConfigSpec.BooleanValue HIDE_AND_SEEK;
    public static final ForgeConfigSpec.BooleanValue HOLIDAYS;
    public static final ForgeConfigSpec.BooleanValue EASTER_EGGS;
    public static final ForgeConfigSpec.BooleanValue THRICE;
    public static final ForgeConfigSpec.BooleanValue CAMERA_REACTIONS;

    // World edits
    public static final ForgeConfigSpec.BooleanValue GRAVES;
    public static final ForgeConfigSpec.BooleanValue HEROBRINE_TRACES;
    public static final ForgeConfigSpec.IntValue TRACE_DAYS;
    public static final ForgeConfigSpec.BooleanValue TREASURE_HUNT;
    public static final ForgeConfigSpec.IntValue TREASURE_DAYS;

    // School
    public static final ForgeConfigSpec.BooleanValue SCHOOL_ENABLED;
    public static final ForgeConfigSpec.BooleanValue SCHOOL_ALLOW_BUILDING;
    public static final ForgeConfigSpec.BooleanValue SCHOOL_HINTS;
    public static final ForgeConfigSpec.BooleanValue HOMEWORK;
    public static final ForgeConfigSpec.BooleanValue PARENT_MEETINGS;
    public static final ForgeConfigSpec.IntValue SCHOOL_CLASS_MINUTES;
    public static final ForgeConfigSpec.IntValue SCHOOL_REUSE_DISTANCE;
    public static final ForgeConfigSpec.IntValue SCHOOL_MIN_DISTANCE;
    public static final ForgeConfigSpec.IntValue SCHOOL_MAX_DISTANCE;
    public static final ForgeConfigSpec.IntValue SCHOOL_PICKUP_TIMEOUT_MINUTES;
    public static final ForgeConfigSpec.IntValue SCHOOL_REMINDER_MINUTES;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Each push/pop pair makes a separate config section; every define stays between its own
        // push and pop.
        b.comment("The AI that writes Herobrin Jr.'s lines (without it he uses his built-in lines).").push("ai");
        AI_ENABLED = b.comment("Use the AI at all.").define("enabled", true);
        PROVIDER = b.comment("AI service; auto guesses it from the key and the address.")
                .defineInList("provider", "auto", PROVIDERS);
        API_KEY = b.comment("API key. The HEROBRINJR_AI_KEY environment variable is used when this is empty.")
                .define("apiKey", "");
        MODEL = b.comment("Model; empty = the service's default.").define("model", "");
        BASE_URL = b.comment("API address; empty = the service's default.").define("baseUrl", "");
        EFFORT = b.comment("Anthropic effort (low, medium, high); empty = not sent.").define("effort", "");
        MAX_TOKENS = b.comment("Longest answer, in tokens.").defineInRange("maxTokens", 1024, 64, 16384);
        TIMEOUT_SECONDS = b.comment("Seconds to wait for an answer.").defineInRange("timeoutSeconds", 30, 5, 300);
        MAX_REQUESTS_PER_MINUTE = b.comment("Most AI requests per minute, for the whole server.")
                .defineInRange("maxRequestsPerMinute", 10, 1, 600);
        EVENT_AI_CHANCE = b.comment("Chance that a reaction to a game event is written by the AI.")
                .defineInRange("eventChance", 0.5, 0.0, 1.0);
        IDLE_AI_CHANCE = b.comment("Chance that idle chatter and banter is written by the AI.")
                .defineInRange("idleChance", 0.25, 0.0, 1.0);
        AI_COMMANDS = b.comment("Commands the AI may run: off, auto (safe ones, for guardians who may cheat), all (almost any, for ops).")
                .defineInList("commands", "auto", AI_COMMAND_MODES);
        b.pop();

        b.comment("How the kid talks and what he may do.").push("kid");
        LANGUAGE = b.comment("Language of his lines: auto (each player's game language), en, tr, es, pt, de, fr or ru.")
                .defineInList("language", "auto", LANGUAGES);
        PROFANITY = b.comment("Swearing: 0 none, 1 mild, 2 anything goes.").defineInRange("profanity", 1, 0, 2);
        TRIGGER_NAMES = b.comment("Words that call any kid in chat, besides his own name.")
                .defineListAllowEmpty("triggerNames", List.of("Herobrin", "Brin", "Kleiner"),
                        o -> o instanceof String);
        REPLY_TO_ALL_GUARDIAN_CHAT = b.comment("Answer all of his guardian's chat nearby, not only when called.")
                .define("replyToAllGuardianChat", true);
        IDLE_CHAT_MINUTES = b.comment("Minutes between idle remarks; 0 = never.").defineInRange("idleChatMinutes", 10, 0, 1440);
        INTRO_ON_FIRST_JOIN = b.comment("Play the first-meeting scene when a player first joins.").define("introOnFirstJoin", true);
        SPEECH_BUBBLES = b.comment("Show his lines in a bubble over his head.").define("speechBubbles", true);
        SPEECH_SOUNDS = b.comment("Mumble while talking when there is no voice.").define("speechSounds", true);
        KID_INVULNERABLE = b.comment("Nothing can hurt him.").define("invulnerable", true);
        ALLOW_CHEATY_ACTIONS = b.comment("Favors: finding ores, food, healing, night vision, cooking, conjured torches.")
                .define("allowCheatyActions", true);
        ALLOW_WORK = b.comment("Jobs: mining, chopping, farming, fetching and the like.").define("allowWork", true);
        b.pop();

        b.comment("What he remembers about his guardian.").push("memory");
        MEMORY_SIZE = b.comment("Recent lines kept per guardian; 0 = none.").defineInRange("size", 32, 0, HJData.MEMORY_HARD_CAP);
        LONG_TERM_MEMORY = b.comment("Fold old lines into a diary written by the AI.").define("longTerm", true);
        DIARY_CHARS = b.comment("Longest diary, in characters.").defineInRange("diaryChars", 4000, 500, 20000);
        b.pop();

        b.comment("Talking to him with a microphone, and stream viewers talking to him.").push("voice");
        ALLOW_VOICE_INPUT = b.comment("Accept players' speech from their microphone.").define("allowVoiceInput", true);
        VOICE_RANGE = b.comment("Blocks within which his guardian's voice reaches him.").defineInRange("range", 32.0, 4.0, 256.0);
        VOICE_TRANSCRIPTS = b.comment("Who sees what was said: none, self, nearby (players within 48 blocks).")
                .defineInList("transcripts", "nearby", List.of("none", "self", "nearby"));
        ALLOW_VIEWER_CHAT = b.comment("Let streamers' viewers talk to the kid.").define("allowViewerChat", true);
        VIEWER_SECONDS = b.comment("Seconds between two viewer messages per streamer.").defineInRange("viewerSeconds", 5, 0, 600);
        MAX_VIEWER_PROFANITY = b.comment("Most swearing in answers to viewers (0-2).").defineInRange("maxViewerProfanity", 0, 0, 2);
        b.pop();

        b.comment("Horror-mod creatures and how the kid deals with them.").push("horror");
        HUNT_HORROR = b.comment("Go after horror creatures.").define("hunt", true);
        HORROR_STYLE = b.comment("playful (mocks, bounces, flings, sometimes kills), hunter (always kills), mocker (only mocks).")
                .defineInList("style", "playful", HORROR_STYLES);
        HORROR_SCAN_RADIUS = b.comment("Blocks around him searched for horror creatures.").defineInRange("scanRadius", 32, 8, 128);
        HORROR_ENCOUNTER_MINUTES = b.comment("Minutes between encounters he starts himself.")
                .defineInRange("encounterMinutes", 10, 1, 1440);
        PROTECT_GUARDIAN = b.comment("Attack whatever attacks his guardian.").define("protectGuardian", true);
        FORCE_KILL_HORROR = b.comment("Remove creatures that survive his hit.").define("forceKill", false);
        DROP_TROPHIES = b.comment("Give his guardian a trophy for kills.").define("dropTrophies", true);
        IGNORED_ENTITIES = b.comment("Entity ids he leaves alone (e.g. mymod:ghost).")
                .defineListAllowEmpty("ignoredEntities", List.of(), o -> o instanceof String);
        EXTRA_HORROR_ENTITIES = b.comment("More entity ids that count as horror.")
                .defineListAllowEmpty("extraEntities", List.of(), o -> o instanceof String);
        EXTRA_HORROR_NAMESPACES = b.comment("More mod ids whose creatures all count as horror.")
                .defineListAllowEmpty("extraNamespaces", List.of(), o -> o instanceof String);
        EXTRA_KEYWORDS = b.comment("More words in an entity's id or name that mark it as horror.")
                .defineListAllowEmpty("extraKeywords", List.of(), o -> o instanceof String);
        b.pop();

        b.comment("Events and games.").push("fun");
        DAD_VISITS = b.comment("Herobrine drops by now and then.").define("dadVisits", true);
        DAD_VISIT_DAYS = b.comment("Fewest game days between dad's visits.").defineInRange("dadVisitDays", 3, 1, 365);
        KID_BANTER = b.comment("Kids near each other trade jabs.").define("banter", true);
        CAMPFIRE_STORIES = b.comment("Stories at a campfire at night.").define("campfireStories", true);
        BIRTHDAY = b.comment("Birthdays and cake.").define("birthday", true);
        COSTUMES = b.comment("Hats and costumes put on him.").define("costumes", true);
        HIDE_AND_SEEK = b.comment("Hide and seek.").define("hideAndSeek", true);
        HOLIDAYS = b.comment("Holidays by the real calendar, Halloween included.").define("holidays", true);
        EASTER_EGGS = b.comment("Easter eggs: the shrine, name tags, discs.").define("easterEggs", true);
        THRICE = b.comment("Saying Herobrine three times in the dark calls him.").define("thrice", true);
        CAMERA_REACTIONS = b.comment("Remarks on camera tricks.").define("cameraReactions", true);
        b.pop();

        b.comment("Things that change the world near the guardian (never in claims or spawn protection).").push("world");
        GRAVES = b.comment("Graves where his guardian died.").define("graves", true);
        HEROBRINE_TRACES = b.comment("Traces left by Herobrine.").define("herobrineTraces", true);
        TRACE_DAYS = b.comment("Fewest game days between traces.").defineInRange("traceDays", 3, 1, 365);
        TREASURE_HUNT = b.comment("Uncle 303's treasure hunt.").define("treasureHunt", true);
        TREASURE_DAYS = b.comment("Fewest game days between treasure hunts.").defineInRange("treasureDays", 7, 1, 365);
        b.pop();

        b.comment("Monster School.").push("school");
        SCHOOL_ENABLED = b.comment("The kid can be sent to school.").define("enabled", true);
        SCHOOL_ALLOW_BUILDING = b.comment("Build a school building in the world; otherwise he just goes away for class.")
                .define("allowBuilding", true);
        SCHOOL_HINTS = b.comment("Hints about school before his first school day.").define("hints", true);
        HOMEWORK = b.comment("Homework after school.").define("homework", true);
        PARENT_MEETINGS = b.comment("Parents' meetings.").define("parentMeetings", true);
        SCHOOL_CLASS_MINUTES = b.comment("Length of a class, in minutes.").defineInRange("classMinutes", 5, 1, 120);
        SCHOOL_REUSE_DISTANCE = b.comment("A school within this many blocks is used instead of building one.")
                .defineInRange("reuseDistance", 256, 0, 10000);
        SCHOOL_MIN_DISTANCE = b.comment("Fewest blocks from the guardian to a new school.").defineInRange("minDistance", 40, 16, 1000);
        SCHOOL_MAX_DISTANCE = b.comment("Most blocks from the guardian to a new school.").defineInRange("maxDistance", 100, 16, 1000);
        SCHOOL_PICKUP_TIMEOUT_MINUTES = b.comment("Minutes he waits at the gate before walking home.")
                .defineInRange("pickupTimeoutMinutes", 10, 1, 120);
        SCHOOL_REMINDER_MINUTES = b.comment("Minutes between calls while he waits.").defineInRange("reminderMinutes", 3, 1, 120);
        b.pop();

        SPEC = b.build();
    }

    private HJConfig() {}

    /** The configured key, or the environment variable as a fallback. */
    public static String apiKey() {
        // Same rule as HJClientConfig.key(): a non-blank config value wins; never null.
        String k = API_KEY.get().trim();
        if (k.isEmpty()) {
            String env = System.getenv("HEROBRINJR_AI_KEY");
            if (env != null) k = env.trim();
        }
        return k;
    }

    /** Writes the current values to the config file. */
    public static void save() {
        SPEC.save();
    }
}
