/*
 * Drives one client session, booted with the AI, speech, a Twitch channel and a YouTube video,
 * through the kid's talk features: chat replies, the memory diary, scripted intents, looking,
 * voice, viewer messages and refused or unreachable services. Each test reads s.shown.size()
 * before it acts and then waits with awaitLineMatching for a line added after that index, so lines
 * left by earlier tests never satisfy it. All tests share the session s, booted once, and home()
 * brings the player and kid back before each one. Tests that change HJConfig or HJClientConfig
 * values put them back in finally blocks, because the next test runs in the same session.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ralnetia.herobrinjr.client.voice.ClientVoice;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.story.DadScenes;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.SpeechServer;
import standin.Start.Session;
import standin.YouTubeChatServer;

class TalkJobsTest extends JobTesting {
    /**
     * Prefix of the kid's chat lines; where it goes into a regex it is wrapped in Pattern.quote,
     * since its '.' would otherwise match any character.
     */
    static final String JR = "<Herobrin Jr.> ";

    @BeforeAll
    static void boot(@TempDir Path dir) throws Exception {
        // The 'jrLiveVid01' video given here is the one youTubeRefusals sets back at its end, so
        // the YouTube chat is connected again for later tests.
        s = Session.boot(dir, "client", "--ai", "--speech", "--twitch", "jrchan", "--youtube", "jrLiveVid01");
        // Set once for the whole class and never put back, since the session closes after the last
        // test.
        HJConfig.MAX_REQUESTS_PER_MINUTE.set(600);
        // Tests start only once the kid exists and DadScenes.ACTIVE is empty.
        await(() -> kid() != null && DadScenes.ACTIVE.isEmpty(), 4000);
    }

    @BeforeEach
    void home() {
        s.command("tp @s 0.5 1 0.5");
        // 'hj call' runs only when the kid is working, sitting, or his m_20280_ from the player is
        // over 36; otherwise he is left as he is.
        if (kid().isWorking() || kid().isSitting() || kid().m_20280_(s.player) > 36) s.command("hj call");
        // Five ticks let the teleport and the call take effect before the test acts.
        s.tick(5);
    }

    @AfterAll
    static void close() {
        // s is still null if Session.boot threw, so close is skipped then.
        if (s != null) s.close();
    }

    /** The first line since {@code since} that matches {@code regex}, waited for with a pause after each tick: the AI, speech
     *  and chat stand-ins answer on threads of their own. */
    static Matcher awaitLineMatching(int since, String regex, int ticks, int ms) throws InterruptedException {
        Pattern p = Pattern.compile(regex);
        // The lines are checked before each tick, so a line already shown returns at once. i
        // counts ticks, and once 'ticks' of them have passed with no match, fail() throws and
        // lists every line seen since 'since'. Example: the short form allows 400 ticks with 10 ms
        // sleeps, about four seconds plus tick time.
        for (int i = 0; ; i++) {
            // The sublist is taken again on every pass, so lines added by the last tick are
            // searched too.
            List<String> l = s.shown.subList(since, s.shown.size());
            // find() rather than matches(), so a pattern matches anywhere in a line unless it is
            // anchored with ^ or $. The first matching line wins, and callers read groups from the
            // returned Matcher.
            for (String line : l) { Matcher m = p.matcher(line); if (m.find()) return m; }
            if (i >= ticks) fail("no line /" + regex + "/ in:\n" + String.join("\n", l));
            s.tick(1);
            Thread.sleep(ms);
        }
    }

    /**
     * The default wait, for replies that come within a few seconds; voice and viewer waits pass
     * longer pauses or more ticks.
     */
    static Matcher awaitLineMatching(int since, String regex) throws InterruptedException { return awaitLineMatching(since, regex, 400, 10); }

    /**
     * Unlike s.tick(ticks), this sleeps after every tick so the other threads can act in between.
     */
    static void tickWithPauses(int ticks, int ms) throws InterruptedException { for (int i = 0; i < ticks; i++) { s.tick(1); Thread.sleep(ms); } }

    /**
     * Plain substring search, not a regex, over the lines added since 'since'.
     */
    static boolean shownSince(int since, String text) { return s.shown.subList(since, s.shown.size()).stream().anyMatch(l -> l.contains(text)); }

    static boolean speechTools() throws Exception {
        // True only when the shell finds both programs (which exits 0 only when every name is
        // found) and no line so far began with 'mic: not available'. Voice tests skip or shorten
        // their microphone part otherwise.
        return new ProcessBuilder("sh", "-c", "which espeak-ng pocketsphinx_continuous").start().waitFor() == 0
                && s.shown.stream().noneMatch(l -> l.startsWith("mic: not available"));
    }

    static boolean widget(String label) {
        // Matches the exact label on the current screen f_91080_, which tells what value a cycling
        // button shows at the moment.
        return s.minecraft.f_91080_.renderables.stream().anyMatch(w -> w.getMessage().getString().equals(label));
    }

    static Path wav(String words) throws Exception {
        // The same file in the session folder is overwritten by each call.
        Path f = s.dir.resolve("said.wav");
        // Fails the test at once if espeak-ng exits non-zero, rather than feeding a missing file
        // to the microphone.
        assertEquals(0, new ProcessBuilder("espeak-ng", "-w", f.toString(), words).start().waitFor());
        return f;
    }

    static void talk(Path wav) throws Exception {
        s.action(":key talk down");
        // The key is pressed and held for five paused ticks before the clip starts, and released
        // five ticks after it ends, so the whole recording falls inside the press.
        tickWithPauses(5, 50);
        // Read after the key goes down, so the 'mic: played' line must come from this clip.
        int n = s.shown.size();
        s.action(":mic " + wav);
        awaitLineMatching(n, "^mic: played", 200, 50);
        tickWithPauses(5, 50);
        s.action(":key talk up");
    }

    // chat: with the AI the reply is computed from the message; without it, a dialogue line
    @Test
    void chatIsAnswered() throws Exception {
        int n = s.shown.size();
        s.chat("Brin, do you like cake?");
        awaitLineMatching(n, "^chat: " + Pattern.quote(JR + "You said: Brin, do you like cake?"));
        // Switched off inside try and back on in finally, so a failed wait cannot leave later
        // tests without the AI.
        HJConfig.AI_ENABLED.set(false);
        try {
            // Read again so the first reply cannot satisfy the second wait.
            n = s.shown.size();
            s.chat("Brin, are you there?");
            awaitLineMatching(n, "^chat: " + Pattern.quote(JR + "Hmm. I don't know what to say."));
        } finally {
            HJConfig.AI_ENABLED.set(true);
        }
    }

    // memory: past the memory cap the old lines are condensed by the AI into the diary, which /hj diary hands out
    @Test
    void memoryIsCondensedIntoTheDiary() throws Exception {
        // A small cap so that this message takes memory past it; put back to 32 in finally.
        HJConfig.MEMORY_SIZE.set(4);
        try {
            int n = s.shown.size();
            s.chat("Brin, my cat is called Tom.");
            awaitLineMatching(n, "You said: Brin, my cat is called Tom");
            // The diary fills on another thread, so this waits up to 400 paused ticks for it; the
            // asserts below print the diary or memory size if it still falls short.
            for (int i = 0; i < 400 && g().diary.isBlank(); i++) { s.tick(1); Thread.sleep(10); }
            assertTrue(g().diary.contains("You said:"), g().diary);
            assertTrue(g().memory.size() <= 4, "memory not trimmed: " + g().memory.size());
            n = s.shown.size();
            s.command("hj diary");
            awaitLineMatching(n, Pattern.quote(JR + "Here's my diary. Don't laugh."));
            assertTrue(hasBook(), "no diary book");
        } finally {
            HJConfig.MEMORY_SIZE.set(32);
        }
    }

    static boolean hasBook() {
        var inv = s.player.m_150109_();
        // Returns true at the first slot holding Items.f_42615_, so the check relies on no such
        // item being held before /hj diary.
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(Items.f_42615_)) return true;
        return false;
    }

    // intents: hide and seek and "where are you?" hints; "stop" ends a job without the AI
    @Test
    void scriptedIntents() throws Exception {
        // A stone wall at x 12, z -6 to 6, y 1 to 3, which stands only during hide and seek and is
        // filled back with air after the kid is found.
        s.command("fill 12 1 -6 12 3 6 minecraft:stone");
        int n = s.shown.size();
        s.chat("let's play hide and seek");
        awaitLineMatching(n, Pattern.quote(JR + "Close your eyes and count! I'm hiding."));
        await(() -> kid().isHiding(), 100);
        n = s.shown.size();
        s.chat("where are you?");
        // The hint is a whisper line that is exactly one of Hot, Warm or Cold; the anchors allow
        // nothing before or after it.
        awaitLineMatching(n, "^chat: <Herobrin Jr\\. \\(whispers\\)> (Hot|Warm|Cold)!$");
        s.tick(170);
        n = s.shown.size();
        // Locale.ROOT keeps the decimal separator a '.', which the command parser needs under any
        // default locale; the player lands one block from the kid along x.
        s.command(String.format(java.util.Locale.ROOT, "tp @s %.1f %.1f %.1f", kid().m_20185_() + 1, kid().m_20186_(), kid().m_20189_()));
        awaitLineMatching(n, "You found me in \\d+ seconds!");
        s.command("fill 12 1 -6 12 3 6 minecraft:air");
        s.command("tp @s 0.5 1 0.5");
        n = s.shown.size();
        // A far goto gives a running job for the plain 'stop' chat to end.
        s.command("hj goto 60 1 60");
        awaitLineMatching(n, "On it: ");
        assertTrue(kid().isWorking());
        n = s.shown.size();
        s.chat("stop");
        awaitLineMatching(n, Pattern.quote(JR + "Okay, I stopped."));
        assertFalse(kid().isWorking());
    }

    // look: a canned look_answer without the AI (turned west by /tp); with screen sharing on, the client's frame (the capture
    // request and vision chunk packets) reaches the AI
    @Test
    void whatsThat() throws Exception {
        s.command("tp @s ~ ~ ~ 90 0");
        // With the player at 0.5 1 0.5 facing west, the block lands six blocks west at head
        // height, which is the distance the answer below must name.
        s.command("setblock ~-6 ~1 ~ minecraft:stone");
        HJConfig.AI_ENABLED.set(false);
        int n = s.shown.size();
        try {
            s.chat("what's that?");
            awaitLineMatching(n, "^chat: <Herobrin Jr\\.> That's Stone, \\d+ blocks west\\.$");
        } finally {
            HJConfig.AI_ENABLED.set(true);
            s.command("tp @s ~ ~ ~ 0 0");
        }
        // Saved so that finally can put back whatever value the button clicks leave.
        String share = HJClientConfig.SHARE_SCREEN.get();
        try {
            s.action(":config");
            s.action(":click Voice");
            s.action(":click Stream");
            // A cycling button: it is clicked at most three times until its label reads 'Share
            // screen: Always', so any starting value within three clicks of Always works.
            for (int i = 0; i < 3 && !widget("Share screen: Always"); i++) s.action(":click Share screen");
            s.action(":click Save");
            // Save must have written the lowercase value.
            assertEquals("always", HJClientConfig.SHARE_SCREEN.get());
            s.action(":close");
            s.action(":close");
            s.tick(2);
            n = s.shown.size();
            s.chat("what's that?");
            // [1-9]\d* requires a non-empty picture, and the same reply must echo the message, so
            // frame and words reached the AI together.
            awaitLineMatching(n, "^chat: <Herobrin Jr\\.> I see your picture \\([1-9]\\d* bytes\\)\\. You said: what's that\\?");
            assertTrue(shownSince(n, "hud: He is looking at your screen"));
        } finally {
            HJClientConfig.SHARE_SCREEN.set(share);
        }
        s.command("setblock 0 2 6 minecraft:air");
    }

    // voice: the talk key and the microphone send the transcript; the kid answers it and his line is voiced
    @Test
    void voiceConversation() throws Exception {
        // Without the tools the test is skipped rather than failed.
        assumeTrue(speechTools(), "espeak-ng, pocketsphinx or the microphone stand-in is missing");
        int n = s.shown.size();
        talk(wav("follow me"));
        // The recognizer may not hear 'follow me' exactly, so the transcript is taken from the
        // player's voice line and the reply is matched against what was heard.
        String heard = awaitLineMatching(n, "^chat: <Player> \\(voice\\) (.+)$", 400, 50).group(1);
        awaitLineMatching(n, "^chat: " + Pattern.quote(JR + "You said: " + heard) + "$");
        // The voiced reply is shown as a sound line with a duration in seconds to two decimals.
        awaitLineMatching(n, "^sound: herobrinjr:voice \\d+\\.\\d\\ds$");
    }

    // viewers: a prefixed viewer question is relayed and answered; no prefix, a blocked word or a repeat inside the pause are not
    @Test
    void viewersTalkToTheKid() throws Exception {
        // Pauses are shortened and one blocked word is set for this test; finally puts back 5, 6
        // and an empty list.
        HJConfig.VIEWER_SECONDS.set(0);
        HJClientConfig.GLOBAL_SECONDS.set(1);
        HJClientConfig.BLOCKLIST.set(List.of("dumb"));
        try {
            // Searched from 0 because the connection line may have appeared at any time since
            // boot.
            awaitLineMatching(0, "Connected to Twitch chat");
            int n = s.shown.size();
            s.action(":viewer twitch alice !jr how old are you?");
            awaitLineMatching(n, "^chat: \\[Twitch] alice: how old are you\\?$", 400, 20);
            // .* lets the reply hold anything before the echoed question.
            awaitLineMatching(n, "^chat: " + Pattern.quote(JR) + ".*how old are you\\?$");
            // A sleep longer than the 1-second GLOBAL_SECONDS pause, so alice's first question
            // does not hold back the next batch.
            Thread.sleep(1200);
            n = s.shown.size();
            s.action(":viewer twitch bob how old are you?");
            s.action(":viewer twitch carol !jr you are dumb");
            s.action(":viewer twitch alice !jr and now?");
            s.action(":viewer twitch erin !jr what is your name?");
            awaitLineMatching(n, "^chat: \\[Twitch] erin: what is your name\\?$", 400, 20);
            awaitLineMatching(n, "^chat: " + Pattern.quote(JR) + ".*what is your name\\?$");
            // Of the four, only erin's is relayed: bob's has no !jr prefix, carol's holds the
            // blocked word, and alice's second comes inside the pause.
            assertFalse(shownSince(n, "[Twitch] bob") || shownSince(n, "[Twitch] carol") || shownSince(n, "[Twitch] alice"));
            awaitLineMatching(0, "Connected to YouTube chat");
            Thread.sleep(1200);
            n = s.shown.size();
            s.action(":viewer youtube dave !jr do you like school?");
            awaitLineMatching(n, "^chat: \\[YouTube] dave: do you like school\\?$", 400, 20);
            awaitLineMatching(n, "^chat: " + Pattern.quote(JR) + ".*do you like school\\?$");
        } finally {
            HJConfig.VIEWER_SECONDS.set(5);
            HJClientConfig.GLOBAL_SECONDS.set(6);
            HJClientConfig.BLOCKLIST.set(List.of());
        }
    }

    // commentary: nightfall near the kid gets his night_start remark
    @Test
    void nightfallRemark() throws Exception {
        s.command("time set day");
        // The world is made day and ticked first, so the change to night happens while this test
        // watches.
        s.tick(60);
        int n = s.shown.size();
        s.command("time set night");
        awaitLineMatching(n, Pattern.quote(JR + "It's getting dark."));
        s.command("time set day");
    }

    // error path: another player's words are not the guardian's: unnamed chat is not answered, a named game request is only talk
    @Test
    void strangerIsNotTheGuardian() throws Exception {
        s.action(":join Stranger");
        ServerPlayer p2 = s.server.m_6846_().m_11255_("Stranger");
        // The stranger stands one block from the kid, so nearness alone would not explain a
        // missing reply.
        p2.m_7678_(kid().m_20185_() + 1, kid().m_20186_(), kid().m_20189_(), 0, 0);
        int n = s.shown.size();
        s.action(":as Stranger nice weather");
        // The named request must get only the general 'You said' reply and must not start hide and
        // seek.
        s.action(":as Stranger Brin, let's play hide and seek");
        awaitLineMatching(n, "^chat: " + Pattern.quote(JR + "You said: Brin, let's play hide and seek") + "$");
        // Forty more ticks let any late reply or game start show up before the checks.
        s.tick(40);
        // The stranger leaves before the assert, so a failure does not leave him in the session
        // for later tests.
        s.server.m_6846_().m_11286_(p2);
        assertFalse(kid().isHiding() || shownSince(n, "Close your eyes") || shownSince(n, "You said: nice weather"));
    }

    // error path: a wrong voice key typed on the voice screen is refused by the test; the microphone, falling back to it, hints the bad key
    @Test
    void wrongSpeechKeyRefused() throws Exception {
        try {
            s.action(":config");
            s.action(":click Voice");
            s.action(":click ElevenLabs API key");
            s.action(":type -wrong");
            int n = s.shown.size();
            s.action(":click Test kid");
            // The test button's refusal comes as a text line on the screen, carrying the service's
            // message.
            awaitLineMatching(n, "^text: The voice key was refused: Invalid API key$");
            s.action(":close");
            s.action(":close");
            if (speechTools()) {
                n = s.shown.size();
                talk(wav("hello"));
                // With the typed key still set, the microphone hint carries the HTTP 401 status
                // and the same message.
                awaitLineMatching(n, "^hud: elevenlabs refused the key: 401 Invalid API key$", 400, 50);
            }
        } finally {
            // Put back to SpeechServer.KEY whether or not the waits passed.
            HJClientConfig.ELEVENLABS_KEY.set(SpeechServer.KEY);
            ClientVoice.resetHints();
        }
    }

    // error path: YouTube refuses a wrong key typed on the Stream screen, and a video other than the live one is not live
    @Test
    void youTubeRefusals() throws Exception {
        // Waits for the connection first, so the refusal below comes from the key typed here.
        awaitLineMatching(0, "Connected to YouTube chat");
        int n = s.shown.size();
        try {
            for (String a : List.of(":config", ":click Voice", ":click Stream", ":click YouTube API key", ":type -wrong", ":click Save", ":close", ":close")) s.action(a);
            awaitLineMatching(n, "^chat: \\[Herobrin Jr\\.] YouTube chat: key refused$", 400, 20);
            // The good key is set again through the config before the video changes, so the next
            // line can only be about the video.
            HJClientConfig.YOUTUBE_KEY.set(YouTubeChatServer.KEY);
            HJClientConfig.YOUTUBE_VIDEO.set("notLiveVid1");
            awaitLineMatching(n, "^chat: \\[Herobrin Jr\\.] YouTube chat: not live$", 400, 20);
        } finally {
            // Read again in finally, so the 'Connected' line must come after the settings are put
            // back.
            n = s.shown.size();
            HJClientConfig.YOUTUBE_KEY.set(YouTubeChatServer.KEY);
            HJClientConfig.YOUTUBE_VIDEO.set("jrLiveVid01");
            awaitLineMatching(n, "Connected to YouTube chat", 400, 20);
        }
    }

    // error path: the speech service unreachable: the voice test shows the error line, the microphone its failure hint
    @Test
    void speechServiceDown() throws Exception {
        // Both URLs are saved and put back in finally; meanwhile both point at an address where
        // the voice test must show an error and the microphone its failure hint.
        String tts = HJClientConfig.BASE_URL.get(), stt = HJClientConfig.MIC_BASE_URL.get();
        HJClientConfig.BASE_URL.set("http://127.0.0.1:9");
        HJClientConfig.MIC_BASE_URL.set("http://127.0.0.1:9");
        try {
            s.action(":config");
            s.action(":click Voice");
            int n = s.shown.size();
            s.action(":click Test kid");
            awaitLineMatching(n, "^text: Voice error: ");
            s.action(":close");
            s.action(":close");
            // The microphone half runs only where the speech tools exist.
            if (speechTools()) {
                n = s.shown.size();
                talk(wav("hello"));
                awaitLineMatching(n, "^hud: elevenlabs failed: ", 400, 50);
            }
        } finally {
            HJClientConfig.BASE_URL.set(tts);
            HJClientConfig.MIC_BASE_URL.set(stt);
        }
    }
}
