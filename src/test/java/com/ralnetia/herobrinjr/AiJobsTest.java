package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnetia.herobrinjr.client.ClientShare;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.story.KidManager;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.AiServer;
import standin.Start;

class AiJobsTest {
    static Start.Session s;
    static JsonObject en;

    @BeforeAll
    static void boot() throws Exception {
        s = Start.Session.boot(Files.createTempDirectory("aijobs"), "client", "--ai");
        try (var in = new InputStreamReader(AiJobsTest.class.getResourceAsStream("/data/herobrinjr/lines/en.json"), StandardCharsets.UTF_8)) {
            en = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (int i = 0; i < 8000 && (kid() == null || DadScenes.ACTIVE.contains(s.player.m_20148_())); i++) s.tick(1);
        assertNotNull(kid());
    }

    @AfterAll
    static void close() { s.close(); }

    static LittleHerobrineEntity kid() { return KidManager.kidOf(s.player); }

    static String word(String key, Object... kv) {
        String t = en.getAsJsonObject("words").get(key).getAsString().replace("{kid}", "Herobrin Jr.");
        for (int i = 0; i < kv.length; i += 2) t = t.replace("{" + kv[i] + "}", String.valueOf(kv[i + 1]));
        return "chat: [Herobrin Jr.] " + t;
    }

    static List<String> until(String line, String prefix) throws InterruptedException {
        int n = s.shown.size();
        s.line(line);
        for (int i = 0; i < 200 && s.shown.subList(n, s.shown.size()).stream().noneMatch(l -> l.startsWith(prefix)); i++) {
            s.tick(1);
            Thread.sleep(50);
        }
        s.tick(1);
        return new ArrayList<>(s.shown.subList(n, s.shown.size()));
    }

    // test with the AI stand-in: the endpoint answers and the model and time are reported
    @Test
    void testWithAi() throws Exception {
        List<String> out = until("/hj test", "chat: [Herobrin Jr.] AI works");
        assertTrue(out.contains(word("cmd_test_start", "provider", "openai", "model", "gpt-4o-mini")), out::toString);
        String ok = word("cmd_test_ok", "model", "gpt-4o-mini");
        assertTrue(out.stream().anyMatch(l -> l.startsWith(ok.substring(0, ok.indexOf("{")))), out::toString);
    }

    // key: set, masked in the reply, saved in the run folder's config
    @Test
    void key() throws Exception {
        List<String> out = until("/hj key sk-abcdefghijklmnop", "chat: [Herobrin Jr.]");
        assertEquals(word("cmd_key_set", "key", "sk-abc…mnop", "provider", "openai", "model", "gpt-4o-mini"), out.get(0));
        assertTrue(Files.readString(s.dir.resolve("config/herobrinjr-common.toml")).contains("\"sk-abcdefghijklmnop\""));
        until("/hj key sk-standin", "chat: [Herobrin Jr.]");
    }

    // error path: a wrong key is refused by the provider: the test reports AUTH, a chat line gets the hint_auth hint
    @Test
    void wrongKeyRefused() throws Exception {
        try {
            until("/hj key sk-wrong", "chat: [Herobrin Jr.]");
            List<String> out = until("/hj test", word("cmd_test_fail"));
            assertTrue(out.contains(word("cmd_test_fail") + " AUTH - 401: Incorrect API key provided."), out::toString);
            out = until("are you there?", word("hint_auth"));
            assertTrue(out.contains(word("hint_auth")), out::toString);
        } finally {
            until("/hj key " + AiServer.KEY, "chat: [Herobrin Jr.]");
        }
    }

    // AI action from chat: a reply with action dance makes him dance
    @Test
    void danceAction() throws Exception {
        List<String> out = until("{\"say\":\"ok dance\",\"action\":\"dance\"}", "chat: <Herobrin Jr.> ok dance");
        assertTrue(kid().isBusy(), out::toString);
        out = until(":tick 1", "particles: minecraft:note");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("particles: minecraft:note")), out::toString);
    }

    // AI favor from chat: night_vision gives the effect
    @Test
    void favorAction() throws Exception {
        s.player.effects.remove(MobEffects.f_19611_);
        List<String> out = until("{\"say\":\"here\",\"action\":\"night_vision\"}", "chat: <Herobrin Jr.> here");
        assertTrue(s.player.effects.containsKey(MobEffects.f_19611_), out::toString);
    }

    // AI-run commands: an allowed one runs (the time changes), a denied one is refused
    @Test
    void aiCommands() throws Exception {
        s.command("time set 13000");
        List<String> out = until("{\"say\":\"sun\",\"commands\":[\"time set day\"]}", "chat: [Herobrin Jr.] Herobrin Jr. ran");
        String ran = word("ai_command_ran", "value", "/time set day");
        assertTrue(out.stream().anyMatch(l -> l.startsWith(ran.substring(0, ran.indexOf("{")))), out::toString);
        long t = s.server.m_129783_().m_46468_() % 24000;
        assertTrue(t >= 1000 && t < 2000, "time " + t);
        out = until("{\"say\":\"op\",\"commands\":[\"op Player\"]}", "chat: [Herobrin Jr.] Herobrin Jr. tried");
        assertTrue(out.contains(word("ai_command_denied", "value", "/op Player")), out::toString);
    }

    // packets CaptureRequest (S->C) and VisionChunk (C->S): a look question with sharing on sends the picture to the AI
    @Test
    void visionPackets() throws Exception {
        HJClientConfig.SHARE_SCREEN.set("always");
        ClientShare.send();
        List<String> out = until("what's that?", "chat: <Herobrin Jr.> I see your picture (");
        assertTrue(out.stream().anyMatch(l -> l.matches("chat: <Herobrin Jr\\.> I see your picture \\([1-9]\\d* bytes\\).*")), out::toString);
    }
}
