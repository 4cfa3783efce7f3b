package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnetia.herobrinjr.story.DadScenes;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.AiServer;
import standin.Start.Session;

class AiJobsTest extends JobTesting {

    @BeforeAll
    static void boot() throws Exception {
        s = Session.boot(Files.createTempDirectory("aijobs"), "client", "--ai");
        // Waits, with a bound of 8000, until a kid exists and the player's entry has left
        // DadScenes.ACTIVE; without this the first typed lines would land during the intro.
        await(() -> kid() != null && !DadScenes.ACTIVE.contains(s.player.m_20148_()), 8000);
    }

    @AfterAll
    static void close() { s.close(); }

    /** A word as the mod's chat line shows it, {kid} by the kid's name. */
    static String wordInChat(String key, Object... vars) { return "chat: [Herobrin Jr.] " + word(key, vars).replace("{kid}", "Herobrin Jr."); }

    /** The lines shown after typing {@code line}, once one starts with {@code prefix} (the AI answers on its own thread). */
    static List<String> typeAndAwaitPrefix(String line, String prefix) throws InterruptedException {
        // Marks the current size so that only lines shown after typing are searched and returned.
        int n = s.shown.size();
        s.line(line);
        // Polls for at most 200 rounds of one tick plus 50 ms, about ten seconds; it stops as soon
        // as any new line starts with the prefix.
        for (int i = 0; i < 200 && s.shown.subList(n, s.shown.size()).stream().noneMatch(l -> l.startsWith(prefix)); i++) {
            s.tick(1);
            Thread.sleep(50);
        }
        // One more tick lets lines queued right behind the awaited one reach the list.
        s.tick(1);
        // Returns a copy, so later additions to the shown list can't change or break the result.
        return new ArrayList<>(s.shown.subList(n, s.shown.size()));
    }

    // test with the AI stand-in: the endpoint answers and the model and time are reported
    @Test
    void testWithAi() throws Exception {
        List<String> out = typeAndAwaitPrefix("/hj test", "chat: [Herobrin Jr.] AI works");
        assertTrue(out.contains(wordInChat("cmd_test_start", "provider", "openai", "model", "gpt-4o-mini")), out::toString);
        String ok = wordInChat("cmd_test_ok", "model", "gpt-4o-mini");
        // Only the text before the first remaining placeholder is compared, since the rest of the
        // ok line is filled at run time.
        assertTrue(out.stream().anyMatch(l -> l.startsWith(ok.substring(0, ok.indexOf("{")))), out::toString);
    }

    // key: set, masked in the reply, saved in the run folder's config
    @Test
    void key() throws Exception {
        List<String> out = typeAndAwaitPrefix("/hj key sk-abcdefghijklmnop", "chat: [Herobrin Jr.]");
        // The reply masks the key to its first six and last four characters: "sk-abcdefghijklmnop"
        // becomes "sk-abc…mnop".
        assertEquals(wordInChat("cmd_key_set", "key", "sk-abc…mnop", "provider", "openai", "model", "gpt-4o-mini"), out.get(0));
        assertTrue(Files.readString(s.dir.resolve("config/herobrinjr-common.toml")).contains("\"sk-abcdefghijklmnop\""));
        typeAndAwaitPrefix("/hj key sk-standin", "chat: [Herobrin Jr.]");
    }

    // error path: a wrong key is refused by the provider: the test reports AUTH, a chat line gets the hint_auth hint
    @Test
    void wrongKeyRefused() throws Exception {
        // The finally block restores the key even if an assertion fails; otherwise every later AI
        // test would run with the refused key.
        try {
            typeAndAwaitPrefix("/hj key sk-wrong", "chat: [Herobrin Jr.]");
            List<String> out = typeAndAwaitPrefix("/hj test", wordInChat("cmd_test_fail"));
            assertTrue(out.contains(wordInChat("cmd_test_fail") + " AUTH - 401: Incorrect API key provided."), out::toString);
            out = typeAndAwaitPrefix("are you there?", wordInChat("hint_auth"));
            assertTrue(out.contains(wordInChat("hint_auth")), out::toString);
        } finally {
            typeAndAwaitPrefix("/hj key " + AiServer.KEY, "chat: [Herobrin Jr.]");
        }
    }

    // AI action from chat: a reply with action dance makes him dance
    @Test
    void danceAction() throws Exception {
        // The typed line is a whole reply body with say and action fields, and the awaited prefix
        // is the say text spoken by the kid.
        List<String> out = typeAndAwaitPrefix("{\"say\":\"ok dance\",\"action\":\"dance\"}", "chat: <Herobrin Jr.> ok dance");
        assertTrue(kid().isBusy(), out::toString);
        out = typeAndAwaitPrefix(":tick 1", "particles: minecraft:note");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("particles: minecraft:note")), out::toString);
    }

    // AI favor from chat: night_vision gives the effect
    @Test
    void favorAction() throws Exception {
        // Clears the effect first, so the check below can pass only if the action granted it.
        s.player.effects.remove(MobEffects.f_19611_);
        List<String> out = typeAndAwaitPrefix("{\"say\":\"here\",\"action\":\"night_vision\"}", "chat: <Herobrin Jr.> here");
        assertTrue(s.player.effects.containsKey(MobEffects.f_19611_), out::toString);
    }

    // AI-run commands: an allowed one runs (the time changes), a denied one is refused
    @Test
    void aiCommands() throws Exception {
        // Starts from 13000 so that a successful "time set day" is visible as a change.
        s.command("time set 13000");
        List<String> out = typeAndAwaitPrefix("{\"say\":\"sun\",\"commands\":[\"time set day\"]}", "chat: [Herobrin Jr.] Herobrin Jr. ran");
        String ran = wordInChat("ai_command_ran", "value", "/time set day");
        assertTrue(out.stream().anyMatch(l -> l.startsWith(ran.substring(0, ran.indexOf("{")))), out::toString);
        // Vanilla "day" is 1000; the window up to 2000 allows for ticks run while waiting.
        long t = s.server.m_129783_().m_46468_() % 24000;
        assertTrue(t >= 1000 && t < 2000, "time " + t);
        out = typeAndAwaitPrefix("{\"say\":\"op\",\"commands\":[\"op Player\"]}", "chat: [Herobrin Jr.] Herobrin Jr. tried");
        assertTrue(out.contains(wordInChat("ai_command_denied", "value", "/op Player")), out::toString);
    }
}
