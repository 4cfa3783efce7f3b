/*
 * Builds a settings screen for the voice service. Four text fields and two toggles are loaded from
 * HJClientConfig when the widgets are created, and save() writes all of them back, persists the
 * config and resets the ClientVoice hints. The Save, Test, Auto-pick, Microphone and Stream
 * buttons all call save() first, so those actions and the next screens see the values just typed.
 * Back only returns to the parent. Test speaks a sample line through ClientVoice, and auto-pick
 * runs a voice search on a worker thread; each reports through the shared status line drawn under
 * the buttons.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.client.voice.ClientVoice;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.voice.ElevenLabsClient;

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
 * Voice / ElevenLabs setup: API key, model, the two voice IDs, live test playback
 * and auto-picking of the voice IDs.
 */
public class HJVoiceScreen extends Screen {

    /**
     * Screen shown again when this one closes.
     */
    private final Screen parent;

    private EditBox keyBox;
    private EditBox modelBox;
    private EditBox kidVoiceBox;
    private EditBox dadVoiceBox;
    private CycleButton<Boolean> enabled;
    private CycleButton<Boolean> others;
    /**
     * While false, the key box draws one bullet per character instead of the key.
     */
    private boolean showKey;
    /**
     * Last result of a test or auto-pick, drawn wrapped under the bottom button row; it starts
     * empty.
     */
    private Component status = Component.m_237119_();
    /**
     * Y of the key label, computed when the widgets are built and reused when drawing so the
     * labels line up with the widgets.
     */
    private int top;
    private int statusY;

    public HJVoiceScreen(Screen parent) {
        super(Component.m_237115_("herobrinjr.voice.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int cx = f_96543_ / 2;
        int left = cx - 155;
        int right = cx + 5;
        // Two 150-wide columns sit either side of the centre with a 10-pixel gap, 310 wide in all.
        // The block is vertically centred but never above y 30. For example, a 240-high window
        // gives row 22 and fields 60+132=192; (240-192)/2 is 24, so top becomes 30. A 400-high
        // window gives row 24 and top 98.
        int row = f_96544_ >= 300 ? 24 : 22;
        int fields = 60 + row * 6;
        int y = top = Math.max(30, (f_96544_ - fields) / 2);

        keyBox = new EditBox(f_96547_, left, y + 10, 250, 18, Component.m_237115_("herobrinjr.voice.key"));
        keyBox.m_94199_(256);
        keyBox.m_94144_(HJClientConfig.ELEVENLABS_KEY.get());
        // The mask is the same length as the text, so cursor and selection positions still match
        // the real characters; the offset argument is ignored.
        keyBox.m_94149_((text, offset) ->
                FormattedCharSequence.m_13714_(showKey ? text : "•".repeat(text.length()), Style.f_131099_));
        keyBox.m_257771_(HJConfigScreen.fit(f_96547_, Component.m_237115_("herobrinjr.voice.key_hint"), keyBox.m_94210_()));
        m_142416_(keyBox);

        // Toggles masking and swaps its own label between show and hide; it sits right of the
        // 250-wide key box and ends at the 310 edge.
        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.config.show"), b -> {
            showKey = !showKey;
            b.m_93666_(Component.m_237115_(showKey ? "herobrinjr.config.hide" : "herobrinjr.config.show"));
        }).m_252987_(left + 255, y + 9, 55, 20).m_253136_());

        y += 34;
        enabled = m_142416_(CycleButton.m_168916_(HJClientConfig.VOICE_ENABLED.get())
                .m_168930_(left, y, 150, 20, Component.m_237115_("herobrinjr.voice.enabled")));
        modelBox = new EditBox(f_96547_, right, y + 1, 150, 18, Component.m_237115_("herobrinjr.voice.model"));
        modelBox.m_94199_(64);
        modelBox.m_94144_(HJClientConfig.MODEL.get());
        // Grey placeholder shown only while the model box is empty.
        modelBox.m_257771_(Component.m_237113_("eleven_flash_v2_5").m_130940_(ChatFormatting.DARK_GRAY));
        m_142416_(modelBox);

        y += row + 10;
        kidVoiceBox = new EditBox(f_96547_, left, y, 150, 18, Component.m_237115_("herobrinjr.voice.kid_voice"));
        kidVoiceBox.m_94199_(64);
        kidVoiceBox.m_94144_(HJClientConfig.KID_VOICE.get());
        m_142416_(kidVoiceBox);
        dadVoiceBox = new EditBox(f_96547_, right, y, 150, 18, Component.m_237115_("herobrinjr.voice.dad_voice"));
        dadVoiceBox.m_94199_(64);
        dadVoiceBox.m_94144_(HJClientConfig.DAD_VOICE.get());
        m_142416_(dadVoiceBox);

        y += row;
        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.voice.test_kid"),
                b -> test(false)).m_252987_(left, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.voice.test_dad"),
                b -> test(true)).m_252987_(right, y, 150, 20).m_253136_());

        y += row;
        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.voice.auto_pick"),
                b -> autoPick()).m_252987_(left, y, 150, 20).m_253136_());
        others = m_142416_(CycleButton.m_168916_(HJClientConfig.VOICE_OTHERS.get())
                .m_168930_(right, y, 150, 20, Component.m_237115_("herobrinjr.voice.others")));

        y += row + 4;
        // The status text goes 23 pixels below the top of the final 20-high button row.
        statusY = y + 23;
        // Four 76-wide buttons spaced 78 apart fill the same 310-pixel span as the fields.
        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.config.save"), b -> {
            save();
            m_7379_();
        }).m_252987_(left, y, 76, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.config.microphone"), b -> {
            save();
            Minecraft.m_91087_().m_91152_(new HJMicScreen(this));
        }).m_252987_(left + 78, y, 76, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.config.stream"), b -> {
            save();
            Minecraft.m_91087_().m_91152_(new HJStreamScreen(this));
        }).m_252987_(left + 156, y, 76, 20).m_253136_());
        // Back closes without calling save(), so edits not yet saved are dropped.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), b -> m_7379_())
                .m_252987_(left + 234, y, 76, 20).m_253136_());
    }

    /**
     * Trims every text field before storing it, and each toggle stores its current value. The
     * hints are reset only after the config has been written.
     */
    private void save() {
        HJClientConfig.ELEVENLABS_KEY.set(keyBox.m_94155_().trim());
        HJClientConfig.MODEL.set(modelBox.m_94155_().trim());
        HJClientConfig.KID_VOICE.set(kidVoiceBox.m_94155_().trim());
        HJClientConfig.DAD_VOICE.set(dadVoiceBox.m_94155_().trim());
        HJClientConfig.VOICE_ENABLED.set(enabled.m_168883_());
        HJClientConfig.VOICE_OTHERS.set(others.m_168883_());
        HJClientConfig.save();
        ClientVoice.resetHints();
    }

    /**
     * Calls save() first so ClientVoice.speak uses the typed key and voice IDs from the config.
     * With no key it reports an error and stops before any request is made.
     */
    private void test(boolean dad) {
        save();
        if (HJClientConfig.key().isEmpty()) {
            status = Component.m_237115_("herobrinjr.voice.no_key").m_130940_(ChatFormatting.RED);
            return;
        }
        status = Component.m_237115_("herobrinjr.voice.generating").m_130940_(ChatFormatting.YELLOW);
        String sample = Component.m_237115_(dad ? "herobrinjr.voice.sample_dad" : "herobrinjr.voice.sample_kid").getString();
        // On completion both boxes are reloaded from the config so they show the IDs it then
        // holds. An empty result text means success and shows the playing message; otherwise the
        // result itself becomes the status.
        ClientVoice.speak(-1, sample, dad, ClientVoice.clientLang(), result -> {
            kidVoiceBox.m_94144_(HJClientConfig.KID_VOICE.get());
            dadVoiceBox.m_94144_(HJClientConfig.DAD_VOICE.get());
            status = result.getString().isEmpty()
                    ? Component.m_237115_("herobrinjr.voice.playing").m_130940_(ChatFormatting.GREEN)
                    : result;
        });
    }

    /**
     * Saves, then searches for voices without blocking the game.
     */
    private void autoPick() {
        save();
        String key = HJClientConfig.key();
        if (key.isEmpty()) {
            status = Component.m_237115_("herobrinjr.voice.no_key").m_130940_(ChatFormatting.RED);
            return;
        }
        status = Component.m_237115_("herobrinjr.voice.searching").m_130940_(ChatFormatting.YELLOW);
        // The key and base URL are read here on the calling thread, so the worker uses these
        // copies.
        String base = HJClientConfig.baseUrl();
        ElevenLabsClient.EXECUTOR.execute(() -> {
            String[] ids = ClientVoice.discoverVoices(base, key, false, false);
            // The result is handed back to the game thread before any widget or the status is
            // touched. A null array means the search failed; otherwise index 0 fills the kid box
            // and index 1 the dad box. The found IDs are only placed in the boxes and reach the
            // config on the next save.
            Minecraft.m_91087_().execute(() -> {
                if (ids == null) {
                    status = Component.m_237115_("herobrinjr.voice.search_failed").m_130940_(ChatFormatting.RED);
                } else {
                    kidVoiceBox.m_94144_(ids[0]);
                    dadVoiceBox.m_94144_(ids[1]);
                    status = Component.m_237115_("herobrinjr.voice.search_ok").m_130940_(ChatFormatting.GREEN);
                }
            });
        });
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Labels are drawn before super draws the widgets, and the status last so it sits on top.
        // The kid and dad labels sit 10 pixels above their boxes, and the title sits 20 above the
        // key label.
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top - 20, 0xFF5555);
        int left = f_96543_ / 2 - 155;
        g.m_280430_(f_96547_, Component.m_237115_("herobrinjr.voice.key"), left, top, 0xA0A0A0);
        g.m_280430_(f_96547_, Component.m_237115_("herobrinjr.voice.kid_voice"), left, kidVoiceBox.m_252907_() - 10, 0xA0A0A0);
        g.m_280430_(f_96547_, Component.m_237115_("herobrinjr.voice.dad_voice"), f_96543_ / 2 + 5, dadVoiceBox.m_252907_() - 10, 0xA0A0A0);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280554_(f_96547_, status, left, statusY, 310, 0xFFFFFF);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }
}
