/*
 * Runs every /hj subcommand and the mod's packets in one client session without AI, checking exact
 * chat lines against the shipped English lines file. Expected text is built from that file by
 * fill, with the kid's and player's names and any given placeholders substituted, then wrapped as
 * the kid speaking or as the mod's system line. Boot records the reply to a command sent before
 * any kid exists, then waits until the kid is present and the intro is over. Tests share the kid
 * and its saved record, so tests that replace, dismiss or send away the kid end by waiting for him
 * again, and those that change settings set them back.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnetia.herobrinjr.client.ClientShare;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.network.CameraEventPacket;
import com.ralnetia.herobrinjr.network.ClientSettingsPacket;
import com.ralnetia.herobrinjr.network.HJNetwork;
import com.ralnetia.herobrinjr.network.TalkPacket;
import com.ralnetia.herobrinjr.network.ViewerMessagePacket;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.stream.StreamStatus;
import com.ralnetia.herobrinjr.vision.VisionRequests;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Start.Session;

class CommandJobsTest extends JobTesting {
    /**
     * The parsed English lines file, read once at boot and used by fill and by the intro check.
     */
    static JsonObject en;
    /**
     * Chat lines from "/hj follow" sent before the first meeting, checked later by
     * dismissAndNoKid.
     */
    static List<String> early;

    @BeforeAll
    static void boot() throws Exception {
        s = Session.boot(Files.createTempDirectory("cmdjobs"), "client");
        en = json("/data/herobrinjr/lines/en.json");
        early = chatLinesAfter("/hj follow", 1);
        // Waits for the kid so that no test starts during the intro.
        settle();
    }

    @AfterAll
    static void close() { s.close(); }

    static JsonObject json(String path) throws Exception {
        // A missing resource makes the stream null, and the reader then fails with an exception.
        try (var in = new InputStreamReader(CommandJobsTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Returns a copy of everything shown, chat or not, during the given number of ticks after the
     * line.
     */
    static List<String> all(String line, int ticks) {
        int n = s.shown.size();
        s.line(line);
        s.tick(ticks);
        return new ArrayList<>(s.shown.subList(n, s.shown.size()));
    }

    static List<String> send(Object packet) {
        // Sixty ticks run before the mark, so lines caused by earlier steps land before it and
        // aren't counted.
        s.tick(60);
        int n = s.shown.size();
        HJNetwork.CHANNEL.sendToServer(packet);
        // One tick is enough for the server to handle the packet and for its reply to be shown.
        s.tick(1);
        return new ArrayList<>(s.shown.subList(n, s.shown.size()));
    }

    static List<String> chatLinesAfter(String line, int ticks) {
        return all(line, ticks).stream().filter(l -> l.startsWith("chat: ")).toList();
    }

    static List<String> settle() {
        int n = s.shown.size();
        // Ticks at most 8000 times until a kid exists and the player's entry has left
        // DadScenes.ACTIVE; it returns everything shown meanwhile, such as intro lines.
        for (int i = 0; i < 8000 && (kid() == null || DadScenes.ACTIVE.contains(s.player.m_20148_())); i++) s.tick(1);
        assertNotNull(kid());
        return new ArrayList<>(s.shown.subList(n, s.shown.size()));
    }

    static String fill(String section, String key, Object... kv) {
        // Looks up en[section][key] and fills {kid} and {player} first; the pairs then fill the
        // rest, so fill("lines", "ore_none", "ore", x) replaces "{ore}" with x.
        String t = en.getAsJsonObject(section).get(key).getAsString().replace("{kid}", "Herobrin Jr.").replace("{player}", "Player");
        // The arguments must come in name and value pairs, since an odd count reads past the end;
        // placeholders left unfilled stay in the text, and callers cut them off at "{".
        for (int i = 0; i < kv.length; i += 2) t = t.replace("{" + kv[i] + "}", String.valueOf(kv[i + 1]));
        return t;
    }

    /**
     * Kid speech is shown as "<Herobrin Jr.>", while system words use "[Herobrin Jr.]".
     */
    static String says(String cat, Object... kv) { return "chat: <Herobrin Jr.> " + fill("lines", cat, kv); }

    /** A word as the mod's chat line shows it. */
    static String wordInChat(String key, Object... vars) { return "chat: [Herobrin Jr.] " + word(key, vars); }

    static int count(Item item) {
        // Sums the stack sizes of inventory entries matching the item, so two stacks of 3 count as
        // 6.
        return s.player.m_150109_().f_35974_.stream().filter(i -> i.m_150930_(item)).mapToInt(i -> i.m_41613_()).sum();
    }

    // help: the bare root and help print every part of cmd_help, with the key talk is bound to (Z)
    @Test
    void help() {
        List<String> want = new ArrayList<>();
        // cmd_help is one string with parts split by "|"; each part becomes its own chat line,
        // trimmed, with the talk key filled in as Z.
        for (String l : word("cmd_help").split("\\|"))
            want.add("chat: " + l.trim().replace("{talk_key}", "Z"));
        assertEquals(want, chatLinesAfter("/hj", 1));
        assertEquals(want, chatLinesAfter("/hj help", 1));
    }

    // call: the kid far away is brought next to the player
    @Test
    void call() {
        // Moves the kid to x 30.5, far outside the distance of 4 checked below.
        kid().m_6021_(30.5, 1, 0.5);
        List<String> out = chatLinesAfter("/hj call", 2);
        assertTrue(out.contains(says("summoned")), out::toString);
        assertTrue(kid().m_20270_(s.player) < 4);
    }

    // follow / stay: sits and stores stay, then follows again
    @Test
    void followStay() {
        assertTrue(chatLinesAfter("/hj stay", 1).contains(says("stay_on")));
        assertTrue(kid().isSitting() && g().stay);
        assertTrue(chatLinesAfter("/hj follow", 1).contains(says("follow_on")));
        assertFalse(kid().isSitting() || g().stay);
    }

    // dad: replays the intro, a new kid takes the old one's place, with a new contract
    @Test
    void dad() {
        // The old id is kept to check that the old kid is gone and a new one took his place.
        var old = kid().m_20148_();
        int contracts = books("contract");
        chatLinesAfter("/hj dad", 1);
        // The command starts the intro again, so settle waits it out and returns its lines.
        List<String> out = settle();
        // Expected greeting: the first line of the first intro entry in the lines file.
        String hello = en.getAsJsonArray("intro").get(0).getAsJsonObject().getAsJsonArray("lines").get(0).getAsString();
        assertTrue(out.contains("chat: <Herobrine> " + hello.replace("{player}", "Player")), out::toString);
        assertNotEquals(old, kid().m_20148_());
        assertNull(KidManager.findKid(s.server, old));
        assertEquals(contracts + 1, books("contract"));
    }

    // mute: toggles the saved flag, chat and kid confirm each way
    @Test
    void mute() {
        List<String> out = chatLinesAfter("/hj mute", 1);
        assertTrue(out.contains(wordInChat("cmd_muted")) && out.contains(says("muted")) && g().muted, out::toString);
        // A second mute toggles back, leaving the kid unmuted for later tests.
        out = chatLinesAfter("/hj mute", 1);
        assertTrue(out.contains(wordInChat("cmd_unmuted")) && out.contains(says("unmuted")) && !g().muted, out::toString);
    }

    // dismiss: dad takes him; no kid before the first meeting and after; call has dad bring him back
    @Test
    void dismissAndNoKid() {
        assertEquals(List.of(wordInChat("cmd_no_kid")), early);
        chatLinesAfter("/hj dismiss", 1);
        // The dad pickup takes time, so 2000 ticks run before the chat is checked.
        List<String> out = chatLinesAfter(":tick 2000", 0);
        assertTrue(out.contains("chat: <Herobrine> " + fill("lines", "dad_pickup")), out::toString);
        assertTrue(out.contains("chat: <Herobrine> " + fill("lines", "dad_pickup_bye")), out::toString);
        assertNull(kid());
        assertTrue(g().dismissed);
        for (String c : List.of("/hj follow", "/hj dismiss", "/hj hunt", "/hj ore")) assertEquals(List.of(wordInChat("cmd_no_kid")), chatLinesAfter(c, 1), c);
        // Call must bring the kid back, since later tests need him; settle waits for that scene.
        chatLinesAfter("/hj call", 1);
        out = settle();
        assertTrue(out.contains("chat: <Herobrine> " + fill("lines", "dad_return")) && out.contains(says("kid_returned")), out::toString);
        assertFalse(g().dismissed);
    }

    // status: AI, mods and kid lines
    @Test
    void status() {
        List<String> out = chatLinesAfter("/hj status", 1);
        // The status reply is three lines in a fixed order: AI, mods, then kid; the key shows "-"
        // because this session has no key.
        assertEquals(wordInChat("cmd_status_ai", "ai", word("off"), "provider", "openai", "model", "gpt-4o-mini", "key", "-",
                "profanity", HJConfig.PROFANITY.get()), out.get(0));
        assertEquals(wordInChat("cmd_status_mods", "mods", "-"), out.get(1));
        // The kid's position text, as the called method formats it, prefixed by the dimension
        // name.
        String where = "overworld " + kid().m_20183_().m_123344_();
        assertEquals(wordInChat("cmd_status_kid", "where", where, "mode", word(g().stay ? "mode_stay" : "mode_follow"),
                "kills", g().horrorKills, "mobs", g().mobKills, "deaths", g().deaths), out.get(2));
    }

    // diary: a written diary comes as a book and the kid hands it over
    @Test
    void diary() {
        // Writes the diary text straight into the record so a diary exists without any AI.
        g().diary = "Day 1: I met Player.";
        int had = count(Items.f_42615_);
        assertTrue(chatLinesAfter("/hj diary", 1).contains(says("diary_give")));
        assertEquals(had + 1, count(Items.f_42615_));
    }

    // forget: erases the diary, so the next diary is empty
    @Test
    void forget() {
        g().diary = "Day 1: I met Player.";
        // The epoch must grow as well as the diary becoming blank.
        int epoch = g().memoryEpoch;
        assertTrue(chatLinesAfter("/hj forget", 1).contains(wordInChat("cmd_forgot")));
        assertTrue(g().diary.isBlank() && g().memoryEpoch > epoch);
        int had = count(Items.f_42615_);
        assertTrue(chatLinesAfter("/hj diary", 1).contains(says("diary_empty")));
        // An empty diary gives no book, so the count is unchanged.
        assertEquals(had, count(Items.f_42615_));
    }

    // hunt / bounce / yeet: no horror around
    @Test
    void horrorActions() {
        for (String c : List.of("hunt", "bounce", "yeet")) assertTrue(chatLinesAfter("/hj " + c, 1).contains(says("horror_none")), c);
    }

    // visit: the owner may; dad comes by and leaves the nafaka chest
    @Test
    void visit() {
        chatLinesAfter("/hj visit", 1);
        settle();
        List<String> out = chatLinesAfter(":tick 200", 0);
        assertTrue(out.contains(says("nafaka")), out::toString);
        // Any chest in the box is enough; the loop ORs the result for each block.
        boolean chest = false;
        BlockPos p = s.player.m_20183_();
        // Scans a 25 by 7 by 25 box around the player, 4375 positions.
        for (BlockPos b : BlockPos.m_121940_(p.m_7918_(-12, -3, -12), p.m_7918_(12, 3, 12)))
            chest |= s.player.m_9236_().m_8055_(b).m_60713_(Blocks.f_50087_);
        assertTrue(chest);
    }

    // reload: a custom dialogue file dropped in the config folder is read, and its words replace the shipped ones
    @Test
    void reload() throws Exception {
        Files.createDirectories(s.dir.resolve("config/herobrinjr"));
        // Overrides only cmd_reloaded, and the reload reply itself shows the new word; the file
        // stays in the config folder for the rest of the session.
        Files.writeString(s.dir.resolve("config/herobrinjr/lines_en.json"), "{\"words\": {\"cmd_reloaded\": \"Custom lines read.\"}}");
        assertEquals(List.of("chat: [Herobrin Jr.] Custom lines read."), chatLinesAfter("/hj reload", 1));
    }

    // test without the AI stand-in: no key, the hint instead
    @Test
    void testWithoutAi() {
        // No key is set in this session, so the test command answers with the hint alone.
        assertEquals(List.of(wordInChat("hint_no_key")), chatLinesAfter("/hj test", 1));
    }

    // school: off he goes, status and compass while away, bell ends class, call brings him home
    @Test
    void school() {
        // Before any class the bell is refused.
        assertEquals(List.of(wordInChat("cmd_school_not_in_class")), chatLinesAfter("/hj school bell", 1));
        // Two hundred ticks give the kid time to leave; either the first-time line or the repeat
        // line counts, as test order is not fixed.
        List<String> out = chatLinesAfter("/hj school", 200);
        assertTrue(out.contains(says("school_go_first")) || out.contains(says("school_go")), out::toString);
        assertTrue(SchoolManager.isAway(s.server, s.player.m_20148_()));
        assertEquals(List.of(wordInChat("cmd_at_school")), chatLinesAfter("/hj stay", 1));
        // Removes every entry of that item from the inventory, so the count below shows exactly
        // what the command gave back.
        s.player.m_150109_().f_35974_.replaceAll(i -> i.m_150930_(Items.f_42522_) ? ItemStack.f_41583_ : i);
        out = chatLinesAfter("/hj school", 1);
        // Only the prefix is checked, as the rest of the status text varies.
        assertTrue(out.get(0).startsWith("chat: [Herobrin Jr.] Herobrin Jr.: "), out::toString);
        assertEquals(1, count(Items.f_42522_));
        // Rings the bell again every 20 ticks, for at most 2000 rounds, until the class has ended
        // and the bell is accepted.
        for (int i = 0; i < 2000 && !chatLinesAfter("/hj school bell", 0).contains(wordInChat("cmd_school_bell")); i++) s.tick(20);
        out = chatLinesAfter("/hj call", 100);
        assertTrue(out.contains(says("school_called_out")), out::toString);
        settle();
        // After settle the kid may still count as away, so this waits up to 2000 more ticks.
        for (int i = 0; i < 2000 && SchoolManager.isAway(s.server, s.player.m_20148_()); i++) s.tick(1);
        assertFalse(SchoolManager.isAway(s.server, s.player.m_20148_()));
    }

    // nametag reset: the hidden name tag comes back on the record and the kid
    @Test
    void nametagReset() {
        // Both the saved flag and the kid's own flag are set, so the reset must clear both.
        g().nametagGone = true;
        kid().setNametagGone(true);
        assertEquals(List.of(wordInChat("cmd_nametag_reset")), chatLinesAfter("/hj nametag reset", 1));
        assertFalse(g().nametagGone || kid().isNametagGone());
    }

    // talk: without AI the kid has only his stock answer
    @Test
    void talk() {
        assertTrue(chatLinesAfter("/hj talk hello there", 1).contains(says("no_ai_reply")));
    }

    // ore: none of the kind near, then (after the cooldown) a diamond ore found
    @Test
    void ore() {
        // 320 ticks let any earlier ore search cooldown run out.
        chatLinesAfter(":tick 320", 0);
        assertTrue(chatLinesAfter("/hj ore emerald", 1).contains(says("ore_none", "ore", word("ore_emerald"))));
        // The emerald search just started the cooldown, so diamond is refused at once; the match
        // stops before the seconds value.
        assertTrue(chatLinesAfter("/hj ore diamond", 1).get(0).startsWith(says("cooldown").replaceAll("\\{sec}.*", "")));
        // The ore goes five blocks along x and three along z from the kid, within reach of the
        // search.
        BlockPos at = kid().m_20183_().m_7918_(5, 0, 3);
        chatLinesAfter("/setblock " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_() + " minecraft:diamond_ore", 1);
        assertTrue(s.player.m_9236_().m_8055_(at).m_60713_(Blocks.f_50089_));
        // Waits out the cooldown again before the search that should succeed.
        chatLinesAfter(":tick 320", 0);
        String found = says("ore_found", "ore", word("ore_diamond"));
        List<String> out = chatLinesAfter("/hj ore diamond", 1);
        assertTrue(out.stream().anyMatch(l -> l.startsWith(found.substring(0, found.indexOf("{")))), out::toString);
    }

    // model: set, then cleared back to the provider default
    @Test
    void model() {
        assertEquals(List.of(wordInChat("cmd_model_set", "value", "tiny-1")), chatLinesAfter("/hj model tiny-1", 1));
        assertTrue(chatLinesAfter("/hj status", 1).get(0).contains("model tiny-1"));
        // "default" clears the model, which the reply shows as "-".
        assertEquals(List.of(wordInChat("cmd_model_set", "value", "-")), chatLinesAfter("/hj model default", 1));
    }

    // provider: unknown one refused, known one set, a custom model hinted
    @Test
    void provider() throws Exception {
        assertEquals(List.of(wordInChat("cmd_bad_provider", "list", String.join(", ", HJConfig.PROVIDERS))), chatLinesAfter("/hj provider bogus", 1));
        // The name is matched without regard to case and stored in lower case, as the file check
        // shows.
        assertEquals(List.of(wordInChat("cmd_provider_set", "value", "groq")), chatLinesAfter("/hj provider GROQ", 1));
        assertTrue(toml().contains("provider = \"groq\""));
        // With a custom model set, switching provider adds a second line with a hint that names
        // the model.
        chatLinesAfter("/hj model tiny-1", 1);
        List<String> out = chatLinesAfter("/hj provider mistral", 1);
        assertTrue(out.size() == 2 && out.get(1).startsWith(wordInChat("cmd_provider_model_hint", "model", "tiny-1").replaceAll("\\{default}.*", "")), out::toString);
        // Clears the model and sets provider auto so later tests see neither setting.
        chatLinesAfter("/hj model -", 1);
        chatLinesAfter("/hj provider auto", 1);
    }

    static String toml() throws Exception { return Files.readString(s.dir.resolve("config/herobrinjr-common.toml")); }

    // profanity: the level lands in the run folder's config; out of range or missing leaves it unchanged
    @Test
    void profanity() throws Exception {
        assertEquals(List.of(wordInChat("cmd_profanity_set", "level", 0)), chatLinesAfter("/hj profanity 0", 1));
        assertTrue(toml().contains("profanity = 0"));
        // Neither 5 nor a missing level is accepted; the next checks show the value and the file
        // still at 0.
        chatLinesAfter("/hj profanity 5", 1);
        chatLinesAfter("/hj profanity", 1);
        assertEquals(0, HJConfig.PROFANITY.get());
        assertTrue(toml().contains("profanity = 0"));
        // The test ends with the level at 1.
        chatLinesAfter("/hj profanity 1", 1);
        assertTrue(toml().contains("profanity = 1"));
    }

    // work verbs: a missing or out-of-range argument starts no order, an unknown target is refused by the kid
    @Test
    void workParsing() {
        // Each of these lacks an argument or has one out of range, and none of them may start an
        // order.
        for (String c : List.of("kill", "collect", "craft", "torch 17", "goto 1 2")) {
            chatLinesAfter("/hj " + c, 1);
            assertNull(kid().work().current(), c);
        }
        assertEquals(List.of(says("work_unknown", "target", "unicorns")), chatLinesAfter("/hj kill unicorns", 1));
        assertNull(kid().work().current());
    }

    // packets C->S: settings from ClientShare.send and by hand, a scream, a viewer line, a camera event
    @Test
    void packetsToServer() {
        // With sharing off and then always, ClientShare.send carries the setting to the server,
        // which allows or refuses vision requests.
        HJClientConfig.SHARE_SCREEN.set("off");
        ClientShare.send();
        s.tick(1);
        assertFalse(VisionRequests.canAsk(s.player));
        HJClientConfig.SHARE_SCREEN.set("always");
        ClientShare.send();
        s.tick(1);
        assertTrue(VisionRequests.canAsk(s.player));
        // This settings packet should mark the player as live and make the kid greet the named
        // platform.
        List<String> out = send(new ClientSettingsPacket(true, true, "Twitch"));
        assertTrue(StreamStatus.live(s.player.m_20148_()) && out.contains(says("stream_hello", "platform", "Twitch")), out::toString);
        // Without AI a viewer line gets the stock reply naming the viewer.
        out = send(new ViewerMessagePacket("twitch", "bob", "viewer", "hi jr"));
        assertTrue(out.contains(says("viewer_no_ai", "viewer", "bob")), out::toString);
        assertTrue(send(new TalkPacket("", true, false)).contains(says("scream")));
        assertTrue(send(new CameraEventPacket(CameraEventPacket.CINEMATIC)).contains(says("cinematic_on")));
        // Sent without send(), since no reply is awaited; it must turn off both the live state and
        // vision requests.
        HJNetwork.CHANNEL.sendToServer(new ClientSettingsPacket(false, false, ""));
        s.tick(1);
        assertFalse(StreamStatus.live(s.player.m_20148_()) || VisionRequests.canAsk(s.player));
    }

    // packets S->C: a kid line reaches the client, which mumbles it at him
    @Test
    void speakPacket() {
        List<String> out = all("/hj follow", 2);
        int i = out.indexOf(says("follow_on"));
        // The sound must come at or after the kid's line, which shows the client reacted to that
        // spoken line.
        assertTrue(i >= 0 && out.subList(i, out.size()).contains("sound: minecraft:entity.villager.ambient"), out::toString);
    }
}
