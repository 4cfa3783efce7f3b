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
import standin.Start;

class ClientJobsTest {
    static Start.Session s;

    @BeforeAll
    static void boot(@TempDir Path dir) throws Exception {
        System.setProperty("herobrinjr.dev.openConfig", "stream");
        try {
            s = Start.Session.boot(dir, "client");
        } finally {
            System.clearProperty("herobrinjr.dev.openConfig");
        }
        s.tick(20);
    }

    @BeforeEach
    void noScreen() {
        for (int i = 0; i < 5 && s.minecraft.f_91080_ != null; i++) s.action(":close");
    }

    @AfterAll
    static void close() { if (s != null) s.close(); }

    static int act(String... actions) {
        int n = s.shown.size();
        for (String a : actions) s.action(a);
        s.tick(2);
        return n;
    }

    static void shows(int from, String line) {
        assertTrue(s.shown.subList(from, s.shown.size()).contains(line), "no '" + line + "' in:\n" + String.join("\n", s.shown.subList(from, s.shown.size())));
    }

    // the talk key held with no speech-to-text key: the mic HUD asks for one
    @Test
    void talkKeyAndMicHud() {
        int n = act(":key talk down");
        s.tick(10);
        s.action(":key talk up");
        s.tick(20);
        shows(n, "hud: " + Component.m_237115_("herobrinjr.mic.no_key").getString());
    }

    // the config screen: the mod's config screen factory opens it; a toggle clicked and a field typed into, saved, land in the config file
    @Test
    void configScreenSaves() throws Exception {
        try {
            shows(act(":config"), "screen: Herobrin Jr. Settings");
            shows(act(":click Speech bubbles", ":screen"), "widget: [button] Speech bubbles: OFF");
            act(":click Model", ":type gpt-typed", ":click Save");
            assertFalse(HJConfig.SPEECH_BUBBLES.get());
            assertEquals("gpt-typed", HJConfig.MODEL.get());
            assertTrue(Files.readString(HJConfig.SPEC.file).contains("speechBubbles = false"));
        } finally {
            HJConfig.SPEECH_BUBBLES.set(true);
            HJConfig.MODEL.set("");
            HJConfig.SPEC.save();
        }
    }

    // the sub-screens: Voice, Microphone (showing the talk key and vanilla's Back) and Stream are reachable; text typed and saved lands in the config
    @Test
    void voiceMicAndStreamScreens() throws Exception {
        String key = HJClientConfig.MIC_KEY.get();
        try {
            act(":config");
            shows(act(":click Voice"), "screen: Voice");
            int n = act(":click Microphone");
            shows(n, "screen: Microphone");
            shows(n, "widget: [button] Talk key: Z");
            shows(n, "widget: [button] Back");
            act(":type gsk_typed", ":click Save");
            assertTrue(HJClientConfig.MIC_KEY.get().endsWith("gsk_typed"));
            assertTrue(Files.readString(HJClientConfig.SPEC.file).contains("gsk_typed"));
            n = act(":screen");
            shows(n, "screen: Voice");
            shows(act(":click Stream"), "screen: Stream");
            shows(act(":close"), "screen: Voice");
            act(":close", ":close");
        } finally {
            HJClientConfig.MIC_KEY.set(key);
            HJClientConfig.SPEC.save();
        }
    }

    // DevHooks: installed at client setup; herobrinjr.dev.openConfig=stream opens the stream screen over the title screen the start opens on
    @Test
    void devHooksOpenTheConfigOverTheTitle() {
        shows(0, "screen: Stream");
    }
}
