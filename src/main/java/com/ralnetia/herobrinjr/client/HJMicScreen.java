/*
 * Builds a settings screen for voice input whose widgets are filled from HJClientConfig when laid
 * out, and save() writes every widget value back and persists the config. The test button saves,
 * checks VoiceInput.settings(), then records three seconds from the chosen device on a daemon
 * thread while rendering draws a level meter from the volatile testLevel. The recorded bytes go
 * back to the client thread through Minecraft's execute, which resets the test state and reports a
 * device error or silence, or passes the audio to VoiceInput.transcribe, whose callback replaces
 * the status line. Closing shows the parent screen again.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.client.voice.MicCapture;
import com.ralnetia.herobrinjr.client.voice.VoiceInput;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.voice.AudioUtil;
import com.ralnetia.herobrinjr.voice.SpeechToText;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Microphone setup: provider/model/key, language, input device and a live self-test.
 */
public class HJMicScreen extends Screen {
    /** Common choices; a configured value outside this list is added when the screen opens. */
    private static final List<String> LANGUAGES = List.of(
            "auto", "detect", "en", "tr", "es", "pt", "de", "fr", "ru");

    /**
     * Screen restored by m_7379_, which both the save and back buttons call.
     */
    private final Screen parent;

    private EditBox keyBox;
    private EditBox modelBox;
    private EditBox baseUrlBox;
    private CycleButton<Boolean> enabled;
    private CycleButton<String> mode;
    private CycleButton<String> provider;
    private CycleButton<String> language;
    private CycleButton<String> device;
    private Slider sensitivity;
    private Button testButton;

    /**
     * Toggled by the show/hide button; read by the key box formatter each time the box is drawn.
     */
    private boolean showKey;
    /**
     * Set and cleared on the client thread; blocks a second test while a recording or its result
     * is pending.
     */
    private volatile boolean testing;
    /**
     * Written by the recording thread and read while rendering, so it is volatile.
     */
    private volatile double testLevel;
    private Component status = Component.m_237119_();
    /**
     * Starts true and is cleared by the first test, so if layout runs again the last test outcome
     * stays instead of the instructions coming back.
     */
    private boolean showingHow = true;

    private int top;
    private int statusY;

    public HJMicScreen(Screen parent) {
        super(Component.m_237115_("herobrinjr.mic.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2;
        int left = cx - 155;
        int right = cx + 5;

        // Row spacing is 24 when f_96544_ is at least 300, otherwise 22.
        int row = this.f_96544_ >= 300 ? 24 : 22;
        // Centres a block of 60 plus six rows, never above y 30; for f_96544_ 240 the block is 60
        // + 132 = 192, (240 - 192) / 2 = 24, raised to 30.
        top = Math.max(30, (this.f_96544_ - (60 + row * 6)) / 2);
        int y = top;

        // Row 1: key + show/hide toggle.
        keyBox = new EditBox(f_96547_, left, y + 10, 250, 18, Component.m_237115_("herobrinjr.mic.key"));
        keyBox.m_94199_(256);
        keyBox.m_94144_(HJClientConfig.MIC_KEY.get());
        // Every character is drawn as a bullet unless showKey is set; only the drawing changes,
        // and save() still reads the typed text.
        keyBox.m_94149_((text, offset) -> FormattedCharSequence.m_13714_(
                showKey ? text : "•".repeat(text.length()), Style.f_131099_));
        keyBox.m_257771_(HJConfigScreen.fit(f_96547_,
                Component.m_237115_("herobrinjr.mic.key_hint"), keyBox.m_94210_()));
        m_142416_(keyBox);

        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.config.show"), b -> {
            showKey = !showKey;
            b.m_93666_(Component.m_237115_(showKey ? "herobrinjr.config.hide" : "herobrinjr.config.show"));
        }).m_252987_(left + 255, y + 9, 55, 20).m_253136_());

        y += 34;

        // Row 2: enabled + mode.
        enabled = m_142416_(CycleButton.m_168916_(HJClientConfig.MIC_ENABLED.get())
                .m_168930_(left, y, 150, 20, Component.m_237115_("herobrinjr.mic.enabled")));
        mode = m_142416_(CycleButton
                .m_168894_(v -> Component.m_237115_("herobrinjr.mic.mode." + v))
                .m_232502_(HJClientConfig.MIC_MODES)
                .m_168948_(HJClientConfig.MIC_MODE.get())
                .m_168930_(right, y, 150, 20, Component.m_237115_("herobrinjr.mic.mode")));

        y += row;

        // Talk key, with a jump to the controls screen.
        m_142416_(Button.m_253074_(Component.m_237110_(
                "herobrinjr.mic.talk_key", HJKeys.TALK.m_90863_()), b -> {
            // Saves before leaving so edits are already in HJClientConfig, which the widgets are
            // filled from when laid out.
            save();
            f_96541_.m_91152_(new net.minecraft.client.gui.screens.controls.KeyBindsScreen(this,
                    f_96541_.f_91066_));
        }).m_252987_(left, y, 310, 20).m_253136_());

        y += row;

        // Row 4: provider + model.
        provider = m_142416_(CycleButton
                .m_168894_(v -> "auto".equals(v) ? Component.m_237115_("herobrinjr.mic.provider.auto")
                        : Component.m_237113_(v))
                .m_232502_(SpeechToText.Provider.IDS)
                .m_168948_(HJClientConfig.MIC_PROVIDER.get())
                .m_168930_(left, y, 150, 20, Component.m_237115_("herobrinjr.mic.provider")));

        modelBox = new EditBox(f_96547_, right, y + 1, 150, 18, Component.m_237115_("herobrinjr.mic.model"));
        modelBox.m_94199_(128);
        modelBox.m_94144_(HJClientConfig.MIC_MODEL.get());
        modelBox.m_257771_(HJConfigScreen.fit(f_96547_,
                Component.m_237115_("herobrinjr.mic.model_hint"), modelBox.m_94210_()));
        m_142416_(modelBox);

        y += row;

        // Row 5: language + sensitivity.
        List<String> langs = new ArrayList<>(LANGUAGES);
        String curLang = HJClientConfig.MIC_LANGUAGE.get();
        // A configured language outside the list is appended, so the initial value given to the
        // cycle button is one of its choices; a configured "ja" would become the last entry.
        if (!langs.contains(curLang)) langs.add(curLang);
        // Only "auto" and "detect" use translated labels; every other code is shown through
        // HJConfigScreen.nativeName.
        language = m_142416_(CycleButton.m_168894_(v -> v.equals("auto") || v.equals("detect")
                ? Component.m_237115_("herobrinjr.mic.language." + v) : Component.m_237113_(
                        HJConfigScreen.nativeName(v)))
                .m_232502_(langs)
                .m_168948_(curLang)
                .m_168930_(left, y, 150, 20, Component.m_237115_("herobrinjr.mic.language")));

        sensitivity = m_142416_(new Slider(right, y, 150, 20,
                HJClientConfig.MIC_SENSITIVITY.get()));

        y += row;

        // Row 6: input device + base URL.
        List<String> devices = MicCapture.deviceChoices();
        String curName = HJClientConfig.MIC_DEVICE.get();
        // Same rule as languages; the list from deviceChoices must accept add, and an empty name
        // is labelled as the default device.
        if (!devices.contains(curName)) devices.add(curName);
        device = m_142416_(CycleButton
                .m_168894_(v -> v.isEmpty() ? Component.m_237115_("herobrinjr.mic.device.default")
                        : Component.m_237113_(MicCapture.shortName(v)))
                .m_232502_(devices)
                .m_168948_(curName)
                .m_168930_(left, y, 150, 20, Component.m_237115_("herobrinjr.mic.device")));

        baseUrlBox = new EditBox(f_96547_, right, y + 1, 150, 18,
                Component.m_237115_("herobrinjr.config.base_url"));
        baseUrlBox.m_94199_(256);
        baseUrlBox.m_94144_(HJClientConfig.MIC_BASE_URL.get());
        baseUrlBox.m_257771_(HJConfigScreen.fit(f_96547_,
                Component.m_237115_("herobrinjr.mic.base_url_hint"), baseUrlBox.m_94210_()));
        m_142416_(baseUrlBox);

        y += row + 4;
        // The status line sits 23 below the button row, leaving room for the 20-high buttons.
        statusY = y + 23;

        testButton = m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.mic.test"),
                b -> testMic()).m_252987_(left, y, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.config.save"), b -> {
            save();
            this.m_7379_();
        }).m_252987_(left + 105, y, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), b -> this.m_7379_())
                .m_252987_(left + 210, y, 100, 20).m_253136_());

        // Instructions show until a test has run; after that the test outcome stays.
        if (showingHow) {
            status = Component.m_237110_("herobrinjr.mic.how", HJKeys.TALK.m_90863_())
                    .m_130940_(ChatFormatting.GRAY);
        }
    }

    /**
     * Trims the three text fields, copies every widget value into HJClientConfig, then persists
     * it; the back button closes without calling this.
     */
    private void save() {
        HJClientConfig.MIC_KEY.set(keyBox.m_94155_().trim());
        HJClientConfig.MIC_MODEL.set(modelBox.m_94155_().trim());
        HJClientConfig.MIC_BASE_URL.set(baseUrlBox.m_94155_().trim());
        HJClientConfig.MIC_ENABLED.set(enabled.m_168883_());
        HJClientConfig.MIC_MODE.set(mode.m_168883_());
        HJClientConfig.MIC_PROVIDER.set(provider.m_168883_());
        HJClientConfig.MIC_LANGUAGE.set(language.m_168883_());
        HJClientConfig.MIC_DEVICE.set(device.m_168883_());
        HJClientConfig.MIC_SENSITIVITY.set(sensitivity.value());
        HJClientConfig.save();
    }

    /** Replace the instructions with the test instruction, record on a worker thread. */
    private void testMic() {
        if (testing) return;
        showingHow = false;
        // Saving first lets VoiceInput.settings() see the values currently on screen.
        save();

        SpeechToText.Settings s = VoiceInput.settings();
        // Null settings stop here with a warning, before testing is set, so no recording starts
        // and the button stays active.
        if (s == null) {
            status = Component.m_237115_("herobrinjr.mic.no_key").m_130940_(ChatFormatting.YELLOW);
            return;
        }

        testing = true;
        // Cleared here and restored when the result arrives on the client thread.
        this.testButton.f_93623_ = false;
        status = Component.m_237115_("herobrinjr.mic.test_speak").m_130940_(ChatFormatting.YELLOW);

        // Device name is read on the client thread before the worker starts.
        final String name = HJClientConfig.MIC_DEVICE.get();
        Thread t = new Thread(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String error = null;
            try (MicCapture mic = MicCapture.open(name)) {
                // Polls for 3000 ms, reading every 20 ms; each non-empty chunk is kept and its RMS
                // updates the meter.
                long end = System.currentTimeMillis() + 3000;
                while (System.currentTimeMillis() < end) {
                    byte[] chunk = mic.read();
                    if (chunk.length > 0) {
                        out.writeBytes(chunk);
                        this.testLevel = AudioUtil.rms(chunk);
                    }
                    Thread.sleep(20);
                }
                // One last read after the loop picks up audio buffered since the final poll.
                out.writeBytes(mic.read()); // flush the rest
            } catch (InterruptedException e) {
                // Restores the interrupt flag; whatever was recorded is still judged below with no
                // error.
                Thread.currentThread().interrupt();
            } catch (Exception | UnsatisfiedLinkError e) {
                // Only whether an error exists matters below; the message falls back to the class
                // name when it is null.
                error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
            }

            byte[] pcm = out.toByteArray();
            final String err = error;
            // State changes and widget access are posted to the client thread rather than done on
            // the worker.
            Minecraft.m_91087_().execute(() -> {
                testing = false;
                testLevel = 0;
                this.testButton.f_93623_ = true;

                if (err != null) {
                    status = Component.m_237115_("herobrinjr.mic.no_device")
                            .m_130940_(ChatFormatting.RED);
                } else if (AudioUtil.rms(pcm) < 0.004) {
                    status = Component.m_237115_("herobrinjr.mic.test_silent")
                            .m_130940_(ChatFormatting.RED);
                } else {
                    status = Component.m_237115_("herobrinjr.mic.transcribing")
                            .m_130940_(ChatFormatting.YELLOW);
                    // Each component the callback delivers replaces the status line.
                    VoiceInput.transcribe(pcm, AudioUtil.isScream(pcm, 16000), false, c -> status = c);
                }
            });
        }, "HerobrinJr-MicTest");
        // Daemon, so the test thread does not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Title is drawn 20 above top; the key label is at top and its box at top + 10.
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top - 20, 0xFF5555);
        int left = f_96543_ / 2 - 155;
        g.m_280430_(f_96547_, Component.m_237115_("herobrinjr.mic.key"), left, top,
                0xA0A0A0);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Status text wraps within 310 pixels, the width of the widget column.
        g.m_280554_(f_96547_, status, left, statusY, 310, 0xFFFFFF);

        if (testing) {
            // Level meter under the status line.
            int filled = (int) Math.min(310, 310 * Math.sqrt(Math.min(1.0, testLevel * 4)));
            // Grey track first, then the green fill over it, both 2 pixels tall.
            g.m_280509_(left, statusY + 12, left + 310, statusY + 14, 0xFF333333);
            g.m_280509_(left, statusY + 12, left + filled, statusY + 14, 0xFF55FF55);
        }
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    /** 0–100% sensitivity slider. */
    private static final class Slider extends net.minecraft.client.gui.components.AbstractSliderButton {
        /**
         * The label is set at construction, since otherwise it would stay empty until the value
         * first changes.
         */
        Slider(int x, int y, int w, int h, double value) {
            super(x, y, w, h, Component.m_237119_(), value);
            this.m_5695_();
        }

        double value() {
            return this.f_93577_;
        }

        @Override
        protected void m_5695_() {
            // Shows the value as a rounded percent; 0.375 becomes 38.
            this.m_93666_(Component.m_237110_("herobrinjr.mic.sensitivity",
                    Math.round(this.f_93577_ * 100)));
        }

        @Override
        protected void m_5697_() {
        }
    }
}
