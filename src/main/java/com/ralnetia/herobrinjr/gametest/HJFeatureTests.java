package com.ralnetia.herobrinjr.gametest;

import com.ralnetia.herobrinjr.ai.AiClient;
import com.ralnetia.herobrinjr.ai.AiProvider;
import com.ralnetia.herobrinjr.entity.SchoolNpcEntity;
import com.ralnetia.herobrinjr.event.VoiceInputHandler;
import com.ralnetia.herobrinjr.network.TalkPacket;
import com.ralnetia.herobrinjr.school.SchoolBuilder;
import com.ralnetia.herobrinjr.school.SchoolLayout;
import com.ralnetia.herobrinjr.voice.AudioUtil;
import com.ralnetia.herobrinjr.voice.SpeechToText;
import com.ralnetia.herobrinjr.voice.Vad;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the diary, voice input, the school and the easter eggs.
 */
@GameTestHolder("herobrinjr")
@PrefixGameTestTemplate(false)
public class HJFeatureTests {

    private static final String PLATFORM = "platform";
    private static final String LOT = "school_lot";
    private static final BlockPos LOT_CENTER = new BlockPos(14, 1, 14);
    private static final int RATE = 16000;

    // ------------------------------------------------------------------
    // Long-term memory: old conversation is condensed into a diary
    // ------------------------------------------------------------------

    /**
     * After a reply the kid condenses the oldest part of the conversation
     * into his diary and forgets those lines. The diary also ends up inside
     * a written-book item.
     */
    @GameTest(m_177046_ = PLATFORM, m_177043_ = "diary", m_177042_ = 2000)
    public static void diaryCondensesOldMemories(GameTestHelper helper) throws java.io.IOException {
        java.util.List<String> seen = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oa/chat/completions", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // Records what the request carried: whether it asked for JSON,
            // whether it is the diary job, and whether the old lines are in it.
            seen.add("json=" + body.contains("response_format")
                    + " diary=" + body.contains("private diary")
                    + " batch=" + body.contains("line 0"));
            HJGameTests.respond(ex, 200, chat("Day 1: Tester promised me a cake. Still waiting for it."));
        });
        server.start();
        com.ralnetia.herobrinjr.ai.AiClient.Settings.testOverride = new com.ralnetia.herobrinjr.ai.AiClient.Settings(
                com.ralnetia.herobrinjr.ai.AiProvider.OPENAI, "sk-test", "mock",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/oa", "", 1024, 10);
        Runnable cleanup = () -> {
            server.stop(0);
            com.ralnetia.herobrinjr.ai.AiClient.Settings.testOverride = null;
            com.ralnetia.herobrinjr.brain.KidDiary.clear();
        };
        helper.m_177127_(1995, cleanup);

        net.minecraft.server.MinecraftServer srv = helper.m_177100_().m_7654_();
        net.minecraft.server.level.ServerPlayer p = HJGameTests.mockPlayer(helper, new BlockPos(3, 1, 3));
        com.ralnetia.herobrinjr.data.HJData data = com.ralnetia.herobrinjr.data.HJData.get(srv);
        com.ralnetia.herobrinjr.data.HJData.Guardian g = data.guardian(p.m_20148_());
        g.introDone = true;
        int cap = com.ralnetia.herobrinjr.config.HJConfig.MEMORY_SIZE.get();
        for (int i = 0; i < cap + 6; i++) {
            data.append(p.m_20148_(), i % 2 == 0 ? "p:Tester" : "kid", "line " + i);
        }
        com.ralnetia.herobrinjr.data.HJData.MemoryLine oldest = g.memory.peekFirst();

        helper.m_246336_(com.ralnetia.herobrinjr.brain.KidDiary.enabled(), "long-term memory is off in this config");
        com.ralnetia.herobrinjr.brain.KidDiary.afterRemember(srv, p.m_20148_(), "en", "Herobrin Jr.", "Tester");

        helper.m_177361_(() -> {
            helper.m_246336_(g.diary.contains("cake"), "diary not written: '" + g.diary + "' " + seen);
            helper.m_246336_(g.memory.size() <= cap, "memory not trimmed: " + g.memory.size());
            helper.m_246336_(g.memory.peekFirst() != oldest, "the oldest lines are still there");
            helper.m_246336_(seen.contains("json=false diary=true batch=true"), "diary request: " + seen);
            var book = com.ralnetia.herobrinjr.brain.KidDiary.book("en", "Herobrin Jr.", g.diary);
            String pages = book.m_41783_().m_128437_("pages", 8).toString();
            helper.m_246336_(pages.contains("cake"), "diary book: " + pages);
            cleanup.run();
        });
    }

    // ------------------------------------------------------------------
    // A message said while the model is busy must be answered, not binned
    // ------------------------------------------------------------------

    /**
     * Only one model call runs per kid at a time, so a message arriving
     * meanwhile is queued. The queue must carry the speaker and the channel,
     * and the kid must answer that speaker.
     */
    @GameTest(m_177046_ = PLATFORM, m_177043_ = "pending", m_177042_ = 2000)
    public static void messageDuringAReplyIsAnsweredForItsSpeaker(GameTestHelper helper)
            throws java.io.IOException {
        java.util.List<String> bodies = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oa/chat/completions", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            bodies.add(body);
            HJGameTests.respond(ex, 200,
                    chat("{\"say\":\"Reply " + bodies.size() + "\",\"action\":\"none\",\"ore\":\"none\"}"));
        });
        server.start();
        com.ralnetia.herobrinjr.ai.AiClient.Settings.testOverride = new com.ralnetia.herobrinjr.ai.AiClient.Settings(
                com.ralnetia.herobrinjr.ai.AiProvider.OPENAI, "sk-test", "mock",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/oa", "", 1024, 10);
        Runnable cleanup = () -> {
            server.stop(0);
            com.ralnetia.herobrinjr.ai.AiClient.Settings.testOverride = null;
        };
        helper.m_177127_(1995, cleanup);

        net.minecraft.server.level.ServerPlayer a = HJGameTests.mockPlayer(helper, new BlockPos(3, 1, 3));
        net.minecraft.server.level.ServerPlayer b = HJGameTests.mockPlayer(helper, new BlockPos(4, 1, 3));
        var kid = helper.m_177176_(com.ralnetia.herobrinjr.registry.ModEntities.LITTLE_HEROBRINE.get(),
                new BlockPos(5, 1, 5));
        kid.adopt(a, com.ralnetia.herobrinjr.data.HJData.get(helper.m_177100_().m_7654_()));

        com.ralnetia.herobrinjr.brain.KidBrain.reply(kid, a, "first question from A");
        // B speaks into the voice chat while A's question is still on the wire.
        com.ralnetia.herobrinjr.brain.KidBrain.reply(kid, b, "second question from B",
                com.ralnetia.herobrinjr.brain.Channel.VOICE);

        String bName = b.m_7755_().getString();
        helper.m_177361_(() -> {
            helper.m_246336_(bodies.size() >= 2, "only " + bodies.size() + " request(s)");
            String second = bodies.get(1);
            helper.m_246336_(second.contains(bName) && second.contains("second question from B")
                            && second.contains("microphone"),
                    "the queued message lost its speaker or channel: " + second);
            // ...and B's line is remembered as B's.
            com.ralnetia.herobrinjr.data.HJData.Guardian g = com.ralnetia.herobrinjr.data.HJData.get(
                            helper.m_177100_().m_7654_()).guardian(a.m_20148_());
            helper.m_246336_(g.memory.stream().anyMatch(
                            m -> m.who().equals("p:" + bName) && m.text().contains("[mic] second question")),
                    "B's line not remembered as B's");
            cleanup.run();
            kid.m_146870_();
        });
    }

    // ------------------------------------------------------------------
    // "Why do you have a name tag?"
    // ------------------------------------------------------------------

    /**
     * Asking about his name tag makes him throw it away: his name stays
     * hidden, the guardian's data remembers it, renaming and saving do not
     * bring it back, and the thrown tag is marked as his.
     */
    @GameTest(m_177046_ = PLATFORM, m_177043_ = "nametag", m_177042_ = 200)
    public static void nametagEggThrowsTheTagForGood(GameTestHelper helper) {
        net.minecraft.server.level.ServerPlayer p = HJGameTests.mockPlayer(helper, new BlockPos(3, 1, 3));
        var kid = helper.m_177176_(com.ralnetia.herobrinjr.registry.ModEntities.LITTLE_HEROBRINE.get(),
                new BlockPos(6, 1, 6));
        net.minecraft.server.MinecraftServer srv = helper.m_177100_().m_7654_();
        kid.adopt(p, com.ralnetia.herobrinjr.data.HJData.get(srv));

        h(helper, !kid.isNametagGone(), "the tag is gone before anyone asked");
        helper.m_246336_(com.ralnetia.herobrinjr.brain.KidIntents.intercept(
                        kid, p, "hey, why do you have a name tag?",
                        com.ralnetia.herobrinjr.brain.Channel.TEXT),
                "the question was not recognised");

        helper.m_177306_(80, () -> {
            h(helper, kid.isNametagGone() && !kid.m_6052_(), "his name is still shown");
            h(helper, com.ralnetia.herobrinjr.data.HJData.get(srv).guardian(p.m_20148_()).nametagGone,
                    "not remembered for the guardian");
            // The thrown tag carries his UUID.
            var thrown = helper.m_177100_().m_6443_(net.minecraft.world.entity.item.ItemEntity.class,
                    kid.m_20191_().m_82400_(10),
                    e -> e.m_32055_().m_150930_(net.minecraft.world.item.Items.f_42656_)
                            && e.m_32055_().m_41782_()
                            && e.m_32055_().m_41783_().m_128403_("herobrinjr_kid")
                            && e.m_32055_().m_41783_().m_128342_("herobrinjr_kid").equals(kid.m_20148_()));
            h(helper, !thrown.isEmpty(),
                    "no name tag on the ground; items around: " + helper.m_177100_().m_45976_(
                            net.minecraft.world.entity.item.ItemEntity.class, kid.m_20191_().m_82400_(64)).stream()
                            .map(e -> e.m_32055_() + "@" + e.m_20183_().m_123344_())
                            .toList() + ", kid at " + kid.m_20183_().m_123344_() + ", hand " + kid.m_21205_());

            // Renaming changes his name, but the tag stays hidden.
            kid.m_6593_(net.minecraft.network.chat.Component.m_237113_("Bob"));
            h(helper, !kid.m_6052_() && kid.kidName().equals("Bob"),
                    "renamed: tag visible again or name lost");

            // And it stays gone across a reload.
            net.minecraft.nbt.CompoundTag saved = kid.m_20240_(new net.minecraft.nbt.CompoundTag());
            var copy = com.ralnetia.herobrinjr.registry.ModEntities.LITTLE_HEROBRINE.get().m_20615_(
                    helper.m_177100_());
            copy.m_20258_(saved);
            h(helper, copy.isNametagGone(), "the hidden tag came back after a save");

            // A repeat question is still recognised.
            h(helper, com.ralnetia.herobrinjr.brain.KidIntents.intercept(
                            kid, p, "why do you have a nametag", com.ralnetia.herobrinjr.brain.Channel.TEXT),
                    "second question not recognised");
            thrown.forEach(net.minecraft.world.entity.Entity::m_146870_);
            kid.m_146870_();
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = PLATFORM)
    public static void intentsUnderstandEveryLanguage(GameTestHelper helper) {
        // The name tag question in several languages, including asking about
        // the thing above his head.
        for (String yes : java.util.List.of(
                "why do you have a name tag?", "what's that above your head",
                "Neden isim etiketin var?", "kafandaki yaz\u0131 ne",
                "\u00bfPor qu\u00e9 tienes una etiqueta?", "por que voc\u00ea tem um crach\u00e1?",
                "Warum hast du ein Namensschild?", "pourquoi tu as une \u00e9tiquette ?",
                "почему у тебя табличка?", "зачем тебе бирка")) {
            h(helper, com.ralnetia.herobrinjr.brain.KidIntents.asksAboutNametag(yes),
                    "name tag question missed: " + yes);
        }
        for (String no : java.util.List.of(
                "I bought a name tag", "name tags are cheap", "isim etiketi ald\u0131m",
                "hello there", "where is the village")) {
            h(helper, !com.ralnetia.herobrinjr.brain.KidIntents.asksAboutNametag(no),
                    "not a name tag question: " + no);
        }

        // School: only when someone is TOLD, a chat about school is nothing.
        for (String yes : java.util.List.of(
                "go to school", "Jr, go to school now!", "okula git", "hadi okula",
                "okul vakti", "ve a la escuela", "vai para a escola", "geh zur Schule",
                "va \u00e0 l'\u00e9cole", "\u0438\u0434\u0438 \u0432 \u0448\u043a\u043e\u043b\u0443", "time for school")) {
            h(helper, com.ralnetia.herobrinjr.brain.KidIntents.ordersSchool(yes),
                    "school order missed: " + yes);
        }
        for (String no : java.util.List.of(
                "I go to school", "did you go to school?", "okula gittim",
                "school is boring", "die Schule ist doof", "я ходил в школу")) {
            h(helper, !com.ralnetia.herobrinjr.brain.KidIntents.ordersSchool(no),
                    "not an order: " + no);
        }

        // "let's go" in several languages; "wait here" is not it.
        for (String yes : java.util.List.of(
                "let's go", "hadi gidelim", "v\u00e1monos", "vamos embora", "lass uns gehen",
                "on y va", "\u043f\u043e\u0448\u043b\u0438")) {
            h(helper, com.ralnetia.herobrinjr.brain.KidIntents.saysLetsGo(yes),
                    "let's go missed: " + yes);
        }
        h(helper, !com.ralnetia.herobrinjr.brain.KidIntents.saysLetsGo("wait here"),
                "wait here is not let's go");
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    // Cleaning the speech up before it reaches the transcriber
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = PLATFORM)
    public static void speechIsCleanedUpBeforeTranscribing(GameTestHelper helper) {
        // A quiet tone with a DC offset and half a second of silence on each
        // side: the silence is trimmed, the offset removed and the level
        // brought up to about -3 dBFS.
        byte[] quiet = concat(silence(0.5), tone(1.0, 220, 0.2), silence(0.5));
        for (int i = 0; i < quiet.length / 2; i++) {
            int v = AudioUtil.sample(quiet, i) + 500;   // a DC offset
            quiet[i * 2] = (byte) v;
            quiet[i * 2 + 1] = (byte) (v >> 8);
        }
        byte[] ready = AudioUtil.prepareForStt(quiet, RATE);
        double seconds = ready.length / 2.0 / RATE;
        h(helper, seconds > 1.30 && seconds < 1.70,
                "silence not trimmed to a quarter second each side: " + seconds + " s");
        int peak = 0;
        long sum = 0;
        for (int i = 0; i < ready.length / 2; i++) {
            peak = Math.max(peak, Math.abs(AudioUtil.sample(ready, i)));
            sum += AudioUtil.sample(ready, i);
        }
        h(helper, peak > 0.6 * 32767 && peak < 0.75 * 32767,
                "not brought up to about -3 dBFS: " + peak);
        h(helper, Math.abs(sum / (ready.length / 2.0)) < 50, "DC offset left: " + sum / (ready.length / 2.0));

        // The noise gate: a signal this faint is not speech and must not be
        // blown up into it.
        byte[] hiss = tone(1.0, 3000, 0.001);          // peak 0.001 of full scale
        int hissPeak = 0;
        byte[] hissReady = AudioUtil.prepareForStt(hiss, RATE);
        for (int i = 0; i < hissReady.length / 2; i++) {
            hissPeak = Math.max(hissPeak, Math.abs(AudioUtil.sample(hissReady, i)));
        }
        h(helper, hissPeak <= 0.006 * 32767 + 2, "noise blown up: " + hissPeak);

        // And the keyword list that goes to Scribe as correction terms.
        h(helper, SpeechToText.keyterms("Herobrin, Herobrine, velet, Herobrin, <bad>, one two three four five six, ")
                        .equals(java.util.List.of("Herobrin", "Herobrine", "velet")),
                "keyterms: " + SpeechToText.keyterms("Herobrin, Herobrine, velet, Herobrin, <bad>"));
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    // Speech-to-text against a mock server
    // ------------------------------------------------------------------

    /**
     * Exactly what the providers are sent, and how their answers are
     * handled: text cleaned, the subtitle hallucination filtered out, a
     * rejected field retried without it, and a wrong key reported rather
     * than thrown.
     */
    @GameTest(m_177046_ = PLATFORM, m_177042_ = 100)
    public static void speechToTextAgainstMockServer(GameTestHelper helper) throws java.io.IOException {
        java.util.Map<String, String> scribeFields = java.util.Collections.synchronizedMap(new java.util.HashMap<>());
        java.util.Map<String, String> whisperFields = java.util.Collections.synchronizedMap(new java.util.HashMap<>());
        java.util.concurrent.atomic.AtomicBoolean rejectNoVerbatim = new java.util.concurrent.atomic.AtomicBoolean();
        java.util.concurrent.atomic.AtomicInteger scribeCalls = new java.util.concurrent.atomic.AtomicInteger();

        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/speech-to-text", ex -> {
            scribeCalls.incrementAndGet();
            java.util.Map<String, String> f = multipart(ex);
            if (!"xi-test".equals(ex.getRequestHeaders().getFirst("xi-api-key"))) {
                HJGameTests.respond(ex, 401,
                        "{\"detail\":{\"status\":\"invalid_api_key\",\"message\":\"Invalid API key\"}}");
                return;
            }
            if (rejectNoVerbatim.get() && f.containsKey("no_verbatim")) {
                HJGameTests.respond(ex, 422,
                        "{\"detail\":[{\"loc\":[\"body\",\"no_verbatim\"],\"msg\":\"extra fields not permitted\"}]}");
                return;
            }
            scribeFields.clear();
            scribeFields.putAll(f);
            HJGameTests.respond(ex, 200,
                    "{\"language_code\":\"en\",\"text\":\" Herobrin, why do you have a name tag? (laughs) \"}");
        });
        server.createContext("/oa/audio/transcriptions", ex -> {
            java.util.Map<String, String> f = multipart(ex);
            if (!"Bearer gsk_test".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                HJGameTests.respond(ex, 401,
                        "{\"error\":{\"message\":\"Invalid API Key\",\"code\":\"invalid_api_key\"}}");
                return;
            }
            whisperFields.clear();
            whisperFields.putAll(f);
            // Turkish requests get the subtitle-credit hallucination back.
            HJGameTests.respond(ex, 200, "tr".equals(f.get("language"))
                    ? "{\"text\":\"Altyaz\u0131 M.K.\"}"
                    : "{\"text\":\"hello there\"}");
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] pcm = tone(1.0, 300, 0.2);

            // ElevenLabs: a multipart upload with the key in its own header.
            var scribe = new SpeechToText.Settings(SpeechToText.Provider.ELEVENLABS, base, "xi-test", "");
            SpeechToText.Result r = SpeechToText.transcribe(scribe, pcm, "en", "Herobrine, velet");
            h(helper, r.ok() && r.text().equals("Herobrin, why do you have a name tag?"), "scribe: " + r);
            h(helper, "scribe_v2".equals(scribeFields.get("model_id"))
                            && "pcm_s16le_16".equals(scribeFields.get("file_format"))
                            && "en".equals(scribeFields.get("language_code"))
                            && "false".equals(scribeFields.get("tag_audio_events"))
                            && String.valueOf(pcm.length).equals(scribeFields.get("file#size"))
                            && "Herobrine|velet".equals(scribeFields.get("keyterms")),
                    "scribe form: " + scribeFields);

            // A server that rejects no_verbatim answers 422; the request is
            // retried without that field.
            rejectNoVerbatim.set(true);
            scribeCalls.set(0);
            r = SpeechToText.transcribe(scribe, pcm, null, "");
            h(helper, r.ok() && scribeCalls.get() == 2 && !scribeFields.containsKey("no_verbatim")
                            && !scribeFields.containsKey("language_code"),
                    "retry without the rejected field: " + r + " " + scribeFields);

            // A wrong key is reported as an auth problem.
            r = SpeechToText.transcribe(
                    new SpeechToText.Settings(SpeechToText.Provider.ELEVENLABS, base, "wrong", ""), pcm, "en", "");
            h(helper, !r.ok() && r.authProblem(), "bad key: " + r);

            // Groq: multipart again, and a prompt instead of keyterms.
            var groq = new SpeechToText.Settings(SpeechToText.Provider.GROQ, base + "/oa", "gsk_test", "");
            r = SpeechToText.transcribe(groq, pcm, "en", "Herobrin Jr., Herobrine");
            h(helper, r.ok() && r.text().equals("hello there"), "whisper: " + r);
            h(helper, "whisper-large-v3".equals(whisperFields.get("model"))
                            && "en".equals(whisperFields.get("language"))
                            && whisperFields.getOrDefault("prompt", "").contains("Herobrine")
                            && "0".equals(whisperFields.get("temperature"))
                            && "RIFF".equals(whisperFields.get("file#head")),
                    "whisper form: " + whisperFields);

            // The subtitle-credit hallucination comes back as empty text.
            r = SpeechToText.transcribe(groq, pcm, "tr", "");
            h(helper, r.ok() && r.text().isEmpty(), "subtitle hallucination not filtered: " + r);

            // Mistral is sent neither a prompt nor a language.
            r = SpeechToText.transcribe(
                    new SpeechToText.Settings(SpeechToText.Provider.MISTRAL, base + "/oa", "gsk_test", ""),
                    pcm, null, "x");
            h(helper, r.ok() && "voxtral-mini-latest".equals(whisperFields.get("model"))
                            && !whisperFields.containsKey("prompt") && !whisperFields.containsKey("language"),
                    "mistral form: " + whisperFields);

            h(helper, SpeechToText.clean("\"Thanks for watching!\"").isEmpty(), "hallucination");
            h(helper, SpeechToText.clean("  [music]  hello   world ").equals("hello world"), "clean");
            h(helper, SpeechToText.Provider.guess("gsk_abc") == SpeechToText.Provider.GROQ
                    && SpeechToText.Provider.guess("sk_abc") == SpeechToText.Provider.ELEVENLABS
                    && SpeechToText.Provider.guess("sk-abc") == SpeechToText.Provider.OPENAI,
                    "key guessing");
        } finally {
            server.stop(0);
        }
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    // The talk packet round trip, its rate limit and hands-free filtering
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = PLATFORM, m_177043_ = "voice", m_177042_ = 200)
    public static void talkPacketReachesTheKid(GameTestHelper helper) {
        // The packet survives a round trip, and its text is cleaned of
        // formatting codes and control characters.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        TalkPacket.encode(new TalkPacket("merhaba Herobrin", true, false), buf);
        h(helper, TalkPacket.decode(buf).equals(new TalkPacket("merhaba Herobrin", true, false)),
                "packet round trip");
        h(helper, VoiceInputHandler.sanitize("\u00A7cHi\u0007  there ").equals("cHi there"),
                "sanitize: " + VoiceInputHandler.sanitize("\u00A7cHi\u0007  there "));

        // Port 9 is closed: requests fail at once, so no asynchronous reply
        // can land between two assertions.
        AiClient.Settings.testOverride = new AiClient.Settings(
                AiProvider.ANTHROPIC, "", "mock", "http://127.0.0.1:9", "", 256, 5);
        helper.m_177127_(195, () -> AiClient.Settings.testOverride = null);

        net.minecraft.server.level.ServerPlayer p = HJGameTests.mockPlayer(helper, new BlockPos(3, 1, 3));
        var kid = helper.m_177176_(com.ralnetia.herobrinjr.registry.ModEntities.LITTLE_HEROBRINE.get(),
                new BlockPos(5, 1, 5));
        com.ralnetia.herobrinjr.data.HJData.Guardian g = com.ralnetia.herobrinjr.data.HJData.get(
                helper.m_177100_().m_7654_()).guardian(p.m_20148_());
        kid.adopt(p, com.ralnetia.herobrinjr.data.HJData.get(helper.m_177100_().m_7654_()));

        // The spoken line becomes memory, marked as having come over the
        // microphone.
        VoiceInputHandler.handle(p, new TalkPacket("Herobrin, how are you?", false, false));
        // The second one inside the rate limit: dropped, not answered late.
        VoiceInputHandler.handle(p, new TalkPacket("too fast", false, false));
        h(helper, g.memory.stream().anyMatch(m -> m.text().equals("[mic] Herobrin, how are you?")),
                "spoken line not remembered");
        h(helper, g.memory.stream().noneMatch(m -> m.text().contains("too fast")),
                "rate limit let a second line through");

        // Hands-free with no name in it: overheard, not answered.
        helper.m_177306_(30, () -> {
            VoiceInputHandler.handle(p, new TalkPacket("random chatter about pizza", false, true));
            h(helper, g.memory.stream().noneMatch(m -> m.text().contains("pizza")),
                    "hands-free answered without his name");
        });
        // His name in a hands-free line IS addressed to him.
        helper.m_177306_(60, () -> {
            VoiceInputHandler.handle(p, new TalkPacket("Herobrin Jr. are you there", false, true));
            h(helper, g.memory.stream().anyMatch(m -> m.text().contains("are you there")),
                    "hands-free ignored his name");
        });
        // A scream is always his business.
        helper.m_177306_(90, () -> {
            VoiceInputHandler.handle(p, new TalkPacket("aaaaah", true, true));
            h(helper, g.memory.stream().anyMatch(m -> m.who().equals("event") && m.text().contains("screamed")),
                    "scream ignored");
            AiClient.Settings.testOverride = null;
            kid.m_146870_();
            helper.m_177412_();
        });
    }

    // ------------------------------------------------------------------
    // Voice activity detection, scream detection and the telephone filter
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = PLATFORM)
    public static void voiceActivityScreamAndPhoneFilter(GameTestHelper helper) {
        Vad vad = new Vad(0.5);
        // Speech bracketed by silence yields one utterance, roughly the
        // length that was spoken.
        java.util.List<byte[]> utterances = feed(vad, concat(silence(0.6), tone(1.0, 300, 0.2), silence(1.2)));
        h(helper, utterances.size() == 1, "utterances: " + utterances.size());
        double seconds = utterances.get(0).length / 2.0 / RATE;
        h(helper, seconds > 0.9 && seconds < 1.8, "utterance length " + seconds);

        // A click shorter than the debounce is not an utterance.
        vad.reset();
        h(helper, feed(vad, concat(silence(0.5), tone(0.06, 300, 0.3), silence(1.5))).isEmpty(),
                "a click became an utterance");

        // A sustained shout is a scream; a sustained normal voice is not.
        h(helper, AudioUtil.isScream(tone(0.6, 400, 0.6), RATE), "scream not detected");
        h(helper, !AudioUtil.isScream(tone(0.6, 400, 0.1), RATE), "normal voice counted as a scream");

        // The phone effect: low frequencies are gone, the speech band stays.
        byte[] low = tone(1.0, 80, 0.3);
        byte[] mid = tone(1.0, 1000, 0.3);
        double lowKept = AudioUtil.rms(AudioUtil.telephone(low, RATE)) / AudioUtil.rms(low);
        double midKept = AudioUtil.rms(AudioUtil.telephone(mid, RATE)) / AudioUtil.rms(mid);
        h(helper, lowKept < 0.35 && midKept > 0.6,
                "telephone filter: 80 Hz kept " + lowKept + ", 1 kHz kept " + midKept);

        // The upload is a proper RIFF file.
        byte[] wav = AudioUtil.wav(mid, RATE);
        h(helper, wav.length == mid.length + 44 && new String(wav, 0, 4, java.nio.charset.StandardCharsets.US_ASCII)
                .equals("RIFF"), "wav header");
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    // The school building is the right shape and faces the requested way
    // ------------------------------------------------------------------

    /**
     * The layout is rotated into world space; these two tests check two
     * rotations: the bell, the door, the sign, the lectern, the seats, the
     * gate and the banner.
     */
    @GameTest(m_177046_ = LOT, m_177043_ = "school_build", m_177042_ = 100)
    public static void schoolBuildsFacingSouth(GameTestHelper helper) {
        assertSchool(helper, Direction.SOUTH);
    }

    @GameTest(m_177046_ = LOT, m_177043_ = "school_build", m_177042_ = 100)
    public static void schoolBuildsFacingEast(GameTestHelper helper) {
        assertSchool(helper, Direction.EAST);
    }

    private static void assertSchool(GameTestHelper helper, Direction facing) {
        net.minecraft.server.level.ServerLevel level = helper.m_177100_();
        SchoolLayout layout = SchoolBuilder.build(level, helper.m_177449_(LOT_CENTER), facing, "en");

        // The bell hangs FROM the ceiling.
        BlockState bell = level.m_8055_(layout.bell());
        h(helper, bell.m_60713_(net.minecraft.world.level.block.Blocks.f_50680_)
                        && bell.m_61143_(net.minecraft.world.level.block.BellBlock.f_49680_)
                        == net.minecraft.world.level.block.state.properties.BellAttachType.CEILING
                        && !level.m_8055_(layout.bell().m_7494_()).m_60795_(),
                "bell: " + bell);

        // The door has both its halves.
        BlockState lower = level.m_8055_(layout.at(0, 1, 0));
        BlockState upper = level.m_8055_(layout.at(0, 2, 0));
        h(helper, lower.m_60713_(net.minecraft.world.level.block.Blocks.f_50488_)
                        && upper.m_60713_(net.minecraft.world.level.block.Blocks.f_50488_)
                        && lower.m_61143_(net.minecraft.world.level.block.DoorBlock.f_52730_)
                        == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
                        && upper.m_61143_(net.minecraft.world.level.block.DoorBlock.f_52730_)
                        == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER,
                "door: " + lower + " / " + upper);

        // The school sign carries the translatable title.
        h(helper, level.m_7702_(layout.at(0, 4, 1)) instanceof net.minecraft.world.level.block.entity.SignBlockEntity sign
                        && sign.m_277142_().m_277138_(1, false).m_214077_()
                        instanceof net.minecraft.network.chat.contents.TranslatableContents t
                        && t.m_237508_().equals("herobrinjr.school.sign.title"),
                "school sign");

        // The lesson plan is on the lectern.
        h(helper, level.m_7702_(layout.at(0, 1, -8))
                        instanceof net.minecraft.world.level.block.entity.LecternBlockEntity lectern
                        && lectern.m_59567_(),
                "lesson plan");

        // Every seat is a stair block.
        for (int i = 0; i < layout.seatCount(); i++) {
            h(helper, level.m_8055_(layout.seatBlock(i)).m_60734_()
                            instanceof net.minecraft.world.level.block.StairBlock,
                    "seat " + i);
        }

        // The gate, and a clear pickup spot.
        h(helper, level.m_8055_(layout.at(0, 1, 10)).m_60713_(
                        net.minecraft.world.level.block.Blocks.f_50192_), "gate");
        h(helper, level.m_8055_(layout.gateBlock()).m_60795_(), "the pickup spot is blocked");

        // The banner has at least three patterns.
        h(helper, level.m_7702_(layout.at(-6, 5, 6))
                        instanceof net.minecraft.world.level.block.entity.BannerBlockEntity banner
                        && banner.m_58508_().size() >= 3,
                "school banner");
        helper.m_177412_();
    }

    /**
     * Built against a hill in front of it, the school gets a path with
     * headroom cut out of the gate, and the hill beside it is sloped down
     * step by step.
     */
    @GameTest(m_177046_ = LOT, m_177043_ = "school_build", m_177042_ = 100)
    public static void schoolBlendsIntoAHill(GameTestHelper helper) {
        net.minecraft.server.level.ServerLevel level = helper.m_177100_();
        // A hill seven blocks high along the south part of the lot.
        for (int x = 0; x < 29; x++) {
            for (int z = 18; z < 29; z++) {
                for (int y = 1; y <= 7; y++) {
                    helper.m_177245_(new BlockPos(x, y, z),
                            net.minecraft.world.level.block.Blocks.f_50493_);
                }
            }
        }
        SchoolLayout layout = SchoolBuilder.build(level, helper.m_177449_(LOT_CENTER), Direction.SOUTH, "en");

        for (int z = 11; z <= 14; z++) {
            int d = z - 10;        // 1, 2, 3 or 4 blocks above the floor
            // A path at floor level leads straight out of the gate.
            for (int x = -1; x <= 1; x++) {
                h(helper, level.m_8055_(layout.at(x, 0, z)).m_60713_(
                                net.minecraft.world.level.block.Blocks.f_152481_),
                        "no path at " + x + "," + z + ": "
                        + level.m_8055_(layout.at(x, -1, z)) + " / " + level.m_8055_(layout.at(x, 0, z))
                        + " / " + level.m_8055_(layout.at(x, 1, z)) + " / " + level.m_8055_(layout.at(x, 2, z)));
                // With two blocks of headroom above it.
                h(helper, level.m_8055_(layout.at(x, 1, z)).m_60795_()
                                && level.m_8055_(layout.at(x, 2, z)).m_60795_(),
                        "the way out of the gate is blocked at " + x + "," + z);
            }
            // Further out the hill rises one block per row.
            for (int x : new int[]{-6, 6}) {
                h(helper, !level.m_8055_(layout.at(x, d, z)).m_60795_()
                                && level.m_8055_(layout.at(x, d + 1, z)).m_60795_(),
                        "slope at " + x + "," + z + " should top out " + d + " above the floor");
            }
        }
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    // The school day from bell to bell
    // ------------------------------------------------------------------

    /**
     * A whole school day: sent off, at his desk, the bell, waiting at the
     * gate, the teacher's visit, the report card and going home.
     */
    @GameTest(m_177046_ = LOT, m_177043_ = "school", m_177042_ = 2400)
    public static void schoolDayFromDeskToReportCard(GameTestHelper helper) {
        net.minecraft.server.MinecraftServer srv = helper.m_177100_().m_7654_();
        // The model is unreachable here, so every request fails fast.
        AiClient.Settings.testOverride = new AiClient.Settings(
                AiProvider.ANTHROPIC, "", "mock", "http://127.0.0.1:9", "", 256, 5);
        // A class of 100 ticks.
        com.ralnetia.herobrinjr.school.SchoolManager.classTicksOverride = 100;
        Runnable cleanup = () -> {
            com.ralnetia.herobrinjr.school.SchoolManager.classTicksOverride = -1;
            AiClient.Settings.testOverride = null;
        };
        helper.m_177127_(2390, cleanup);

        BlockPos origin = helper.m_177449_(LOT_CENTER);
        SchoolLayout layout = SchoolBuilder.build(helper.m_177100_(), origin, Direction.SOUTH, "en");
        com.ralnetia.herobrinjr.data.HJData data = com.ralnetia.herobrinjr.data.HJData.get(srv);
        com.ralnetia.herobrinjr.data.HJData.SchoolSite site = data.addSchool(origin, Direction.SOUTH, true);

        net.minecraft.server.level.ServerPlayer p = HJGameTests.mockPlayer(helper, LOT_CENTER.m_7918_(0, 1, -2));
        var kid = helper.m_177176_(com.ralnetia.herobrinjr.registry.ModEntities.LITTLE_HEROBRINE.get(),
                LOT_CENTER.m_7918_(0, 1, -1));
        kid.adopt(p, data);
        com.ralnetia.herobrinjr.data.HJData.Guardian g = data.guardian(p.m_20148_());

        // Order him. He walks to his place and sits.
        h(helper, com.ralnetia.herobrinjr.school.SchoolManager.send(kid, p,
                com.ralnetia.herobrinjr.school.SchoolManager.Source.COMMAND), "he refused to go");
        h(helper, g.school.phase == com.ralnetia.herobrinjr.data.HJData.SchoolPhase.AT_SCHOOL
                        && g.school.siteId == site.id,
                "not enrolled: " + g.school.phase);
        // The guardian gets a compass pointing to the school.
        h(helper, com.ralnetia.herobrinjr.school.SchoolItems.hasCompass(p, site), "no school compass");

        helper.m_177425_()
                .m_177552_(() -> h(helper, g.school.snapshot != null, "he hasn't left yet"))
                .m_177552_(() -> {
                    var k = com.ralnetia.herobrinjr.story.KidManager.findKid(srv, g.kidId);
                    h(helper, k != null && k.isAtSchool() && k.isSitting(), "not at his desk");
                    h(helper, k.m_20182_().m_82554_(layout.seat(g.school.seat)) < 0.6,
                            "wrong spot: " + k.m_20182_());
                })
                // Class is over. He goes to the gate and stands there.
                .m_177552_(() -> h(helper, g.school.phase == com.ralnetia.herobrinjr.data.HJData.SchoolPhase.WAITING,
                        "the bell hasn't rung"))
                .m_177552_(() -> {
                    var k = com.ralnetia.herobrinjr.story.KidManager.findKid(srv, g.kidId);
                    h(helper, k != null && k.m_20182_().m_82554_(layout.gate()) < 0.6,
                            "not waiting at the gate");
                })
                // The guardian shows up outside the gate.
                .m_177562_(() -> {
                    Vec3 outside = layout.point(0, 1, 12, 0, 0, 0);
                    p.m_7678_(outside.f_82479_, outside.f_82480_, outside.f_82481_, layout.yaw(180), 0);
                })
                .m_177552_(() -> h(helper, com.ralnetia.herobrinjr.story.DadScenes.ACTIVE.contains(p.m_20148_()),
                        "the teacher didn't show up"))
                // The day is over and the guardian has the report card.
                .m_177552_(() -> {
                    h(helper, g.school.phase == com.ralnetia.herobrinjr.data.HJData.SchoolPhase.NONE,
                            "the school day isn't over");
                    h(helper, p.m_150109_().f_35974_.stream()
                            .anyMatch(s -> s.m_150930_(net.minecraft.world.item.Items.f_42615_)), "no report card");
                })
                // The teacher leaves again.
                .m_177552_(() -> h(helper, !com.ralnetia.herobrinjr.story.DadScenes.ACTIVE.contains(p.m_20148_()),
                        "the teacher is still there"))
                .m_177562_(() -> {
                    h(helper, g.school.daysAttended == 1 && g.school.metTeacher,
                            "days " + g.school.daysAttended + ", met " + g.school.metTeacher);
                    // He is no longer tied to the school, and he spoke during the day.
                    var k = com.ralnetia.herobrinjr.story.KidManager.findKid(srv, g.kidId);
                    h(helper, k != null && !k.isAtSchool() && !k.isSitting(), "still pinned to the school");
                    h(helper, g.memory.stream().anyMatch(m -> m.who().equals("kid")), "he never said a word");
                    cleanup.run();
                    k.m_146870_();
                })
                .m_177543_();
    }

    // ------------------------------------------------------------------
    // The school staff cannot die
    // ------------------------------------------------------------------

    /**
     * Every kind of school NPC survives heavy damage, is never saved with
     * the world, cannot be pushed, and can be interacted with.
     */
    @GameTest(m_177046_ = PLATFORM, m_177042_ = 60)
    public static void schoolNpcsAreImmortalAndNeverSaved(GameTestHelper helper) {
        net.minecraft.server.level.ServerPlayer p = HJGameTests.mockPlayer(helper, new BlockPos(3, 1, 3));
        for (SchoolNpcEntity.Kind kind : SchoolNpcEntity.Kind.values()) {
            SchoolNpcEntity npc = com.ralnetia.herobrinjr.registry.ModEntities.npcType(kind)
                    .m_20615_(helper.m_177100_());
            h(helper, npc != null, "no entity type for " + kind);
            npc.placeAt(Vec3.m_82539_(helper.m_177449_(new BlockPos(6, 1, 6))), 0,
                    kind == SchoolNpcEntity.Kind.ZOMBIE);
            helper.m_177100_().m_7967_(npc);

            // Heavy damage from the player and from another source.
            npc.m_6469_(helper.m_177100_().m_269111_().m_269075_(p), 1000);
            npc.m_6469_(helper.m_177100_().m_269111_().m_269233_(), 1000);
            h(helper, npc.m_6084_(), kind + " died");
            // Never saved with the world.
            h(helper, !npc.m_142391_(), kind + " would be saved with the world");
            // And none of them can be pushed out of their seat.
            h(helper, !npc.m_6094_(), kind + " can be pushed out of his seat");
            npc.m_6096_(p, InteractionHand.MAIN_HAND);
            npc.m_146870_();
        }
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    // Saving and loading keeps the school and the memories
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = PLATFORM)
    public static void savedDataKeepsSchoolDiaryAndTag(GameTestHelper helper) {
        com.ralnetia.herobrinjr.data.HJData data = new com.ralnetia.herobrinjr.data.HJData();
        java.util.UUID id = java.util.UUID.randomUUID();
        com.ralnetia.herobrinjr.data.HJData.Guardian g = data.guardian(id);
        g.diary = "Day 1: test";
        g.nametagGone = true;
        g.school.phase = com.ralnetia.herobrinjr.data.HJData.SchoolPhase.WAITING;
        g.school.siteId = 5;
        g.school.startTick = 100;
        g.school.waitingSince = 200;
        g.school.seat = 2;
        g.school.daysAttended = 4;
        g.school.metTeacher = true;
        g.school.snapshot = new CompoundTag();
        g.school.snapshot.m_128359_("id", "herobrinjr:little_herobrine");
        com.ralnetia.herobrinjr.data.HJData.SchoolSite site =
                data.addSchool(new BlockPos(10, 64, -20), Direction.EAST, true);

        com.ralnetia.herobrinjr.data.HJData back = com.ralnetia.herobrinjr.data.HJData.load(
                data.m_7176_(new CompoundTag()));
        com.ralnetia.herobrinjr.data.HJData.Guardian b = back.peek(id);
        h(helper, b != null && b.diary.equals("Day 1: test") && b.nametagGone, "diary / name tag");
        h(helper, b.school.phase == com.ralnetia.herobrinjr.data.HJData.SchoolPhase.WAITING
                        && b.school.siteId == 5 && b.school.startTick == 100
                        && b.school.waitingSince == 200 && b.school.seat == 2
                        && b.school.daysAttended == 4 && b.school.metTeacher
                        && b.school.snapshot != null,
                "school state");
        com.ralnetia.herobrinjr.data.HJData.SchoolSite s = back.school(site.id);
        h(helper, s != null && s.origin.equals(new BlockPos(10, 64, -20)) && s.facing == Direction.EAST && s.built,
                "school site");
        h(helper, back.addSchool(BlockPos.f_121853_, Direction.NORTH, false).id != site.id,
                "site ids repeat");

        // A school day without the kid's snapshot is dropped on load.
        g.school.snapshot = null;
        h(helper, com.ralnetia.herobrinjr.data.HJData.load(data.m_7176_(new CompoundTag()))
                        .peek(id).school.phase == com.ralnetia.herobrinjr.data.HJData.SchoolPhase.NONE,
                "a school day without the kid's snapshot must not survive a reload");
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    // Shrines, holidays and named mobs
    // ------------------------------------------------------------------

    /**
     * The holiday dates, the special mob names, and a shrine end to end:
     * once it is lit, Herobrine comes, the fire goes out, and he leaves
     * again.
     */
    @GameTest(m_177046_ = PLATFORM, m_177042_ = 600)
    public static void shrineHolidaysAndNamedMobs(GameTestHelper helper) {
        // The holiday calendar.
        h(helper, com.ralnetia.herobrinjr.fun.EasterEggs.holidayOn(
                java.time.LocalDate.of(2026, 10, 31)) == com.ralnetia.herobrinjr.fun.EasterEggs.Holiday.HALLOWEEN,
                "halloween");
        h(helper, com.ralnetia.herobrinjr.fun.EasterEggs.holidayOn(
                java.time.LocalDate.of(2026, 12, 25)) == com.ralnetia.herobrinjr.fun.EasterEggs.Holiday.CHRISTMAS,
                "christmas");
        h(helper, com.ralnetia.herobrinjr.fun.EasterEggs.holidayOn(
                java.time.LocalDate.of(2027, 1, 1)) == com.ralnetia.herobrinjr.fun.EasterEggs.Holiday.NEW_YEAR,
                "new year");
        h(helper, com.ralnetia.herobrinjr.fun.EasterEggs.holidayOn(
                java.time.LocalDate.of(2027, 4, 1)) == com.ralnetia.herobrinjr.fun.EasterEggs.Holiday.APRIL_FOOLS,
                "april fools");
        h(helper, com.ralnetia.herobrinjr.fun.EasterEggs.holidayOn(
                java.time.LocalDate.of(2026, 10, 6)) == null, "an ordinary day");

        // Special mob names.
        h(helper, "named_herobrine".equals(com.ralnetia.herobrinjr.fun.EasterEggs.namedCategory(
                "HEROBR\u0130NE", "Herobrin Jr.", false, false)), "herobrine");
        h(helper, "named_303".equals(com.ralnetia.herobrinjr.fun.EasterEggs.namedCategory(
                "Entity 303", "Herobrin Jr.", false, true)), "303");
        h(helper, "named_verity".equals(com.ralnetia.herobrinjr.fun.EasterEggs.namedCategory(
                "verity", "Herobrin Jr.", false, true)), "hostile verity");
        h(helper, "named_verity_pet".equals(com.ralnetia.herobrinjr.fun.EasterEggs.namedCategory(
                "Verity", "Herobrin Jr.", false, false)), "pet verity");
        h(helper, "named_jr".equals(com.ralnetia.herobrinjr.fun.EasterEggs.namedCategory(
                "herobrin jr.", "Herobrin Jr.", false, false)), "jr");
        h(helper, "named_my_tag".equals(com.ralnetia.herobrinjr.fun.EasterEggs.namedCategory(
                "Bob", "Bob", true, false)), "his own tag");
        h(helper, com.ralnetia.herobrinjr.fun.EasterEggs.namedCategory(
                "Bob", "Herobrin Jr.", false, false) == null, "ordinary name");

        // A shrine: a 3x3 base, a block on top of it and a torch on each of
        // its four sides.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                helper.m_177245_(new BlockPos(6 + dx, 1, 6 + dz),
                        net.minecraft.world.level.block.Blocks.f_50074_);
            }
        }
        BlockPos top = new BlockPos(6, 2, 6);
        helper.m_177245_(top, net.minecraft.world.level.block.Blocks.f_50134_);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            helper.m_177245_(top.m_121945_(d), net.minecraft.world.level.block.Blocks.f_50174_);
        }
        net.minecraft.server.level.ServerLevel level = helper.m_177100_();
        h(helper, com.ralnetia.herobrinjr.fun.EasterEggs.isShrine(level, helper.m_177449_(top)),
                "shrine not recognised");
        // With one torch missing it is not a shrine.
        helper.m_177245_(top.m_121945_(Direction.NORTH), net.minecraft.world.level.block.Blocks.f_50016_);
        h(helper, !com.ralnetia.herobrinjr.fun.EasterEggs.isShrine(level, helper.m_177449_(top)),
                "three torches are not a shrine");
        helper.m_177245_(top.m_121945_(Direction.NORTH), net.minecraft.world.level.block.Blocks.f_50174_);

        net.minecraft.server.level.ServerPlayer p = HJGameTests.mockPlayer(helper, new BlockPos(6, 1, 1));
        helper.m_177245_(top.m_7494_(), net.minecraft.world.level.block.Blocks.f_50083_);
        com.ralnetia.herobrinjr.fun.EasterEggs.onShrineLit(p, helper.m_177449_(top));

        // The fire is out, Herobrine has come, and later he is gone again.
        helper.m_246336_(level.m_8055_(helper.m_177449_(top.m_7494_())).m_60795_(), "the fire is still burning");
        h(helper, com.ralnetia.herobrinjr.story.DadScenes.ACTIVE.contains(p.m_20148_()), "Herobrine didn't come");
        helper.m_177361_(() -> h(helper, !com.ralnetia.herobrinjr.story.DadScenes.ACTIVE.contains(p.m_20148_()),
                "Herobrine is still complaining"));
    }

    // ------------------------------------------------------------------

    /** Shorthand for an assertion on the helper. */
    private static void h(GameTestHelper helper, boolean condition, String message) {
        helper.m_246336_(condition, message);
    }

    static String chat(String content) {
        com.google.gson.JsonObject message = new com.google.gson.JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", content);
        com.google.gson.JsonObject choice = new com.google.gson.JsonObject();
        choice.addProperty("finish_reason", "stop");
        choice.add("message", message);
        com.google.gson.JsonArray choices = new com.google.gson.JsonArray();
        choices.add(choice);
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();
        root.addProperty("model", "mock");
        root.add("choices", choices);
        return root.toString();
    }

    /**
     * Fields of a multipart body, by name. File parts record their size and
     * first bytes — these tests do not decode audio, they check it arrived
     * and what form it took.
     */
    private static java.util.Map<String, String> multipart(com.sun.net.httpserver.HttpExchange ex)
            throws java.io.IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        java.util.Map<String, String> out = new java.util.HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return out;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
        String s = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (s.startsWith("--", start)) {
                break;
            }
            int headEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + boundary, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = s.substring(start, headEnd);
            int nameAt = head.indexOf("name=\"");
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            String data = s.substring(headEnd + 4, next);
            if (head.contains("filename=\"")) {
                out.put(name + "#size", String.valueOf(data.length()));
                out.put(name + "#head", data.length() >= 4 ? data.substring(0, 4) : data);
            } else {
                out.merge(name, new String(data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1),
                        java.nio.charset.StandardCharsets.UTF_8), (a, b) -> a + "|" + b);
            }
            pos = next + 2;
        }
        return out;
    }

    private static byte[] tone(double seconds, double freq, double amplitude) {
        int n = (int) (RATE * seconds);
        byte[] out = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            int s = (int) Math.round(amplitude * 32767 * Math.sin(2 * Math.PI * freq * i / RATE));
            out[i * 2] = (byte) s;
            out[i * 2 + 1] = (byte) (s >> 8);
        }
        return out;
    }

    private static byte[] silence(double seconds) {
        return new byte[(int) (RATE * seconds) * 2];
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    private static java.util.List<byte[]> feed(Vad vad, byte[] pcm) {
        java.util.List<byte[]> out = new java.util.ArrayList<>();
        for (int i = 0; i + Vad.FRAME_BYTES <= pcm.length; i += Vad.FRAME_BYTES) {
            byte[] frame = new byte[Vad.FRAME_BYTES];
            System.arraycopy(pcm, i, frame, 0, frame.length);
            byte[] u = vad.accept(frame);
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }
}
