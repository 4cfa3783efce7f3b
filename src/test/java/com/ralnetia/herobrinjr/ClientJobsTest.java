/*
 * Boots a plain client session and checks client-only behaviour: the talk key with its mic HUD,
 * the mod's config screens, and the dev hook that opens a screen at startup. Tests issue actions,
 * then look for exact lines in the shown list after a mark returned by act. Screens left open are
 * closed before each test, and every test that edits config restores the values and saves the file
 * in a finally block.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.config.HJConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Start.Session;

class ClientJobsTest extends JobTesting {

    @BeforeAll
    static void boot(@TempDir Path dir) throws Exception {
        // The property is read during boot only; clearing it in finally keeps it from reaching
        // other sessions started in the same JVM.
        System.setProperty("herobrinjr.dev.openConfig", "stream");
        try {
            s = Session.boot(dir, "client");
        } finally {
            System.clearProperty("herobrinjr.dev.openConfig");
        }
        // Twenty ticks let startup, including the screen opened by the dev hook, finish before any
        // test runs.
        s.tick(20);
    }

    @BeforeEach
    void noScreen() {
        // Sends up to five ":close" actions while the checked client field is non-null, so each
        // test starts from no screen; the bound stops a screen that won't close from hanging the
        // test.
        for (int i = 0; i < 5 && s.minecraft.f_91080_ != null; i++) s.action(":close");
    }

    @AfterAll
    static void close() { if (s != null) s.close(); }

    /**
     * Returns the shown size taken before the actions, which callers pass as the mark to
     * assertLineShownSince; two ticks follow so the results get shown.
     */
    static int act(String... actions) {
        int n = s.shown.size();
        for (String a : actions) s.action(a);
        s.tick(2);
        return n;
    }

    /** That exactly this line was shown since {@code since}. */
    static void assertLineShownSince(int since, String line) {
        // On failure the message lists every line since the mark.
        assertTrue(s.shown.subList(since, s.shown.size()).contains(line), "no '" + line + "' in:\n" + String.join("\n", s.shown.subList(since, s.shown.size())));
    }

    // the talk key held with no speech-to-text key: the mic HUD asks for one
    @Test
    void talkKeyAndMicHud() {
        // The key is held for ten ticks before release so the press counts as a talk.
        int n = act(":key talk down");
        s.tick(10);
        s.action(":key talk up");
        s.tick(20);
        assertLineShownSince(n, "hud: " + Component.m_237115_("herobrinjr.mic.no_key").getString());
    }

    // the config screen: the mod's config screen factory opens it; a toggle clicked and a field typed into, saved, land in the config file
    @Test
    void configScreenSaves() throws Exception {
        try {
            assertLineShownSince(act(":config"), "screen: Herobrin Jr. Settings");
            // ":screen" prints the current widgets; the toggle started on, so one click shows OFF.
            assertLineShownSince(act(":click Speech bubbles", ":screen"), "widget: [button] Speech bubbles: OFF");
            // Focuses the Model field, types into it and saves, which should write both changes to
            // the file.
            act(":click Model", ":type gpt-typed", ":click Save");
            assertFalse(HJConfig.SPEECH_BUBBLES.get());
            assertEquals("gpt-typed", HJConfig.MODEL.get());
            assertTrue(Files.readString(HJConfig.SPEC.file).contains("speechBubbles = false"));
        } finally {
            // Restores true and an empty model and writes the file so later tests see the same
            // config.
            HJConfig.SPEECH_BUBBLES.set(true);
            HJConfig.MODEL.set("");
            HJConfig.SPEC.save();
        }
    }

    // the sub-screens: Voice, Microphone (showing the talk key and vanilla's Back) and Stream are reachable; text typed and saved lands in the config
    @Test
    void voiceMicAndStreamScreens() throws Exception {
        // Kept so the finally block can put the talk key setting back.
        String key = HJClientConfig.MIC_KEY.get();
        try {
            act(":config");
            assertLineShownSince(act(":click Voice"), "screen: Voice");
            int n = act(":click Microphone");
            assertLineShownSince(n, "screen: Microphone");
            assertLineShownSince(n, "widget: [button] Talk key: Z");
            assertLineShownSince(n, "widget: [button] Back");
            act(":type gsk_typed", ":click Save");
            // Only the end is checked, as the typed text may follow what the field already held.
            assertTrue(HJClientConfig.MIC_KEY.get().endsWith("gsk_typed"));
            assertTrue(Files.readString(HJClientConfig.SPEC.file).contains("gsk_typed"));
            // After Save the Voice screen is current again.
            n = act(":screen");
            assertLineShownSince(n, "screen: Voice");
            assertLineShownSince(act(":click Stream"), "screen: Stream");
            assertLineShownSince(act(":close"), "screen: Voice");
            // Two closes leave Voice and then the main settings screen.
            act(":close", ":close");
        } finally {
            HJClientConfig.MIC_KEY.set(key);
            HJClientConfig.SPEC.save();
        }
    }

    // DevHooks: installed at client setup; herobrinjr.dev.openConfig=stream opens the stream screen over the title screen the start opens on
    @Test
    void devHooksOpenTheConfigOverTheTitle() {
        // Searches from 0 because the screen was opened during boot, before any test took a mark.
        assertLineShownSince(0, "screen: Stream");
    }
}
