package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.config.HJConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.fml.StandInLoader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Start;

class ClientJobsTest {
    static Start.Session s;
    static boolean firstLoad;

    @BeforeAll
    static void boot(@TempDir Path dir) throws Exception {
        firstLoad = !StandInLoader.LOADED.containsKey(HerobrinJr.class);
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

    // §12 key and HUD: the talk key is registered (Z), the mic overlay is registered and draws while it is held
    @Test
    void talkKeyAndMicHud() {
        KeyMapping talk = KeyMapping.ALL.stream().filter(k -> k.name.equals("key.herobrinjr.talk")).findFirst().orElseThrow();
        assertEquals(90, talk.key);
        assertEquals("key.categories.herobrinjr", talk.category);
        assertTrue(Start.Session.OVERLAYS.containsKey("mic"), Start.Session.OVERLAYS.keySet().toString());
        int n = act(":key talk down");
        s.tick(10);
        s.action(":key talk up");
        s.tick(20);
        assertTrue(s.shown.subList(n, s.shown.size()).stream().anyMatch(l -> l.startsWith("hud: ")), "the mic HUD drew nothing");
    }

    // §12 config screen: the mod's config screen factory opens it; a toggle clicked and a field typed into, saved, land in the config file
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

    // §12 sub-screens: Voice, Microphone (showing the talk key) and Stream are reachable; text typed and saved lands in the config
    @Test
    void voiceMicAndStreamScreens() throws Exception {
        String key = HJClientConfig.MIC_KEY.get();
        try {
            act(":config");
            shows(act(":click Voice"), "screen: Voice");
            int n = act(":click Microphone");
            shows(n, "screen: Microphone");
            shows(n, "widget: [button] Talk key: Z");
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

    // §12 DevHooks: installed at client setup; herobrinjr.dev.openConfig=stream opens the stream screen over the title screen
    @Test
    void devHooksOpenTheConfigOverTheTitle() {
        assumeTrue(firstLoad, "the mod was loaded earlier in this JVM, before the property was set");
        int n = s.shown.size();
        s.minecraft.m_91152_(new TitleScreen());
        shows(n, "screen: Stream");
        s.minecraft.m_91152_(null);
    }
}
