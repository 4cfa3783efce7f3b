/*
 * A client settings screen that loads every editable mod option from HJConfig into text boxes and
 * cycle buttons, writes them back on Save, and returns to the screen it was opened from. The build
 * override lays the widgets out in two 150-pixel columns under a centered title. save() is the
 * only place edits reach HJConfig; the Voice and Test buttons call it before doing anything, so
 * they always work from the values on screen. A Test run fills the status field asynchronously,
 * and the render override draws it below the button row.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.ai.AiClient;
import com.ralnetia.herobrinjr.ai.AiReply;
import com.ralnetia.herobrinjr.config.HJConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Central settings screen for the mod's config values; per-character voice settings open in {@link HJVoiceScreen}. */
public class HJConfigScreen extends Screen {

    /**
     * Screen restored by m_7379_, which the Save and Cancel buttons both end in.
     */
    private final Screen parent;

    private EditBox keyBox;
    private EditBox modelBox;
    private EditBox baseUrlBox;
    private CycleButton<String> provider;
    private CycleButton<Integer> profanity;
    private CycleButton<String> language;
    private CycleButton<Boolean> aiEnabled;
    private CycleButton<Boolean> intro;
    private CycleButton<String> horror;
    private CycleButton<Boolean> dadVisits;
    private CycleButton<Boolean> bubbles;
    private CycleButton<Boolean> cheats;
    private CycleButton<Boolean> work;
    private CycleButton<String> aiCommands;
    /**
     * When false, the key box draws one bullet per character instead of the key; flipped by the
     * Show/Hide button.
     */
    private boolean showKey;

    /**
     * Starts empty and is replaced only by runTest or its completion callback; it is drawn on
     * every frame.
     */
    private Component status = Component.m_237119_();

    /** Content top and the y of the status/validation line, captured in init for render. */
    private int top;
    private int statusY;

    public HJConfigScreen(Screen parent) {
        super(Component.m_237115_("herobrinjr.config.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The left column starts 155 px left of center, so content spans left..left+310 (the Show
        // button ends at left+255+55 and Cancel at left+210+100).
        int cx = f_96543_ / 2;
        int left = cx - 155;
        int right = cx + 5;
        // Tighter row spacing on short windows.
        int row = f_96544_ >= 300 ? 24 : 21;
        // Centers the 32-px key row, six rows, one row plus 2, and the button row vertically, with
        // a 24-px floor for the title. Height 480: row 24, (480-232)/2 = 124; height 240: row 21,
        // (240-211)/2 = 14, raised to 24.
        top = Math.max(24, (f_96544_ - (64 + row * 7)) / 2);
        int y = top;

        keyBox = new EditBox(f_96547_, left, y + 10, 250, 18, Component.m_237115_("herobrinjr.config.api_key"));
        keyBox.m_94199_(512);
        keyBox.m_94144_(HJConfig.API_KEY.get());
        // The formatter only changes what is drawn; the box value stays the real key, so save()
        // stores it unmasked.
        keyBox.m_94149_((s, pos) -> FormattedCharSequence.m_13714_(
                showKey ? s : "•".repeat(s.length()), Style.f_131099_));
        keyBox.m_257771_(fit(f_96547_, Component.m_237115_("herobrinjr.config.api_key_hint"), keyBox.m_94210_()));
        m_142416_(keyBox);
        m_142416_(Button.m_253074_(
                Component.m_237115_("herobrinjr.config.show"),
                b -> {
                    showKey = !showKey;
                    b.m_93666_(Component.m_237115_(showKey ? "herobrinjr.config.hide" : "herobrinjr.config.show"));
                }).m_252987_(left + 255, y + 9, 55, 20).m_253136_());
        y += 32;

        provider = CycleButton.m_168894_(Component::m_237113_)
                .m_232502_(HJConfig.PROVIDERS)
                .m_168948_(HJConfig.PROVIDER.get())
                .m_168930_(left, y, 150, 20, Component.m_237115_("herobrinjr.config.provider"));
        m_142416_(provider);
        modelBox = new EditBox(f_96547_, right, y + 1, 150, 18, Component.m_237115_("herobrinjr.config.model"));
        modelBox.m_94199_(128);
        modelBox.m_94144_(HJConfig.MODEL.get());
        modelBox.m_257771_(fit(f_96547_, Component.m_237115_("herobrinjr.config.model_hint"), modelBox.m_94210_()));
        m_142416_(modelBox);
        y += row;

        baseUrlBox = new EditBox(f_96547_, left, y + 1, 200, 18, Component.m_237115_("herobrinjr.config.base_url"));
        baseUrlBox.m_94199_(256);
        baseUrlBox.m_94144_(HJConfig.BASE_URL.get());
        baseUrlBox.m_257771_(fit(f_96547_, Component.m_237115_("herobrinjr.config.base_url_hint"), baseUrlBox.m_94210_()));
        m_142416_(baseUrlBox);
        m_142416_(Button.m_253074_(
                Component.m_237115_("herobrinjr.config.voice"),
                b -> {
                    // Saves first so edits made here are not lost when the voice screen replaces
                    // this one.
                    save();
                    Minecraft.m_91087_().m_91152_(new HJVoiceScreen(this));
                }).m_252987_(left + 205, y, 105, 20).m_253136_());
        y += row;

        profanity = CycleButton.m_168894_(v -> Component.m_237115_("herobrinjr.config.profanity." + v))
                .m_232502_(List.of(0, 1, 2))
                .m_168948_(HJConfig.PROFANITY.get())
                .m_168930_(left, y, 150, 20, Component.m_237115_("herobrinjr.config.profanity"));
        m_142416_(profanity);
        // Copies the list so appending a hand-edited tag does not touch HJConfig.LANGUAGES, and
        // the cycle button can still preselect and re-save that tag.
        List<String> languages = new java.util.ArrayList<>(HJConfig.LANGUAGES);
        if (!languages.contains(HJConfig.LANGUAGE.get())) {
            languages.add(HJConfig.LANGUAGE.get()); // preserve a hand-picked tag in the config file
        }
        language = CycleButton.m_168894_(v -> "auto".equals(v)
                        ? Component.m_237115_("herobrinjr.config.language.auto") : Component.m_237113_(nativeName(v)))
                .m_232502_(languages)
                .m_168948_(HJConfig.LANGUAGE.get())
                .m_168930_(right, y, 150, 20, Component.m_237115_("herobrinjr.config.language"));
        m_142416_(language);
        y += row;

        aiEnabled = toggle(left, y, "ai", HJConfig.AI_ENABLED.get());
        intro = toggle(right, y, "intro", HJConfig.INTRO_ON_FIRST_JOIN.get());
        y += row;

        // "off" stands for HUNT_HORROR being false, so the horror toggle and the style share one
        // button; with hunting disabled the button starts on "off" whatever style is stored.
        List<String> horrorModes = new java.util.ArrayList<>(HJConfig.HORROR_STYLES);
        horrorModes.add("off");
        horror = m_142416_(CycleButton.m_168894_(m -> Component.m_237115_("herobrinjr.config.horror." + m))
                .m_232502_(horrorModes)
                .m_168948_(HJConfig.HUNT_HORROR.get() ? HJConfig.HORROR_STYLE.get() : "off")
                .m_168930_(left, y, 150, 20, Component.m_237115_("herobrinjr.config.horror")));
        dadVisits = toggle(right, y, "dad_visits", HJConfig.DAD_VISITS.get());
        y += row;

        bubbles = toggle(left, y, "bubbles", HJConfig.SPEECH_BUBBLES.get());
        cheats = toggle(right, y, "cheats", HJConfig.ALLOW_CHEATY_ACTIONS.get());
        y += row;

        work = toggle(left, y, "work", HJConfig.ALLOW_WORK.get());
        aiCommands = m_142416_(CycleButton.m_168894_(m -> Component.m_237115_("herobrinjr.config.ai_commands." + m))
                .m_232502_(HJConfig.AI_COMMAND_MODES)
                .m_168948_(HJConfig.AI_COMMANDS.get())
                .m_232498_(m -> Tooltip.m_257550_(Component.m_237115_("herobrinjr.config.ai_commands." + m + ".tip")))
                .m_168930_(right, y, 150, 20, Component.m_237115_("herobrinjr.config.ai_commands")));
        y += row + 2;
        // The status line sits 23 px below the Test/Save/Cancel row. Height 480: buttons at
        // 124+34+168 = 326, status at 349.
        statusY = y + 23;

        m_142416_(Button.m_253074_(
                Component.m_237115_("herobrinjr.config.test"),
                b -> runTest()).m_252987_(left, y, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237115_("herobrinjr.config.save"),
                b -> {
                    save();
                    m_7379_();
                }).m_252987_(left + 105, y, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237115_("gui.cancel"),
                b -> m_7379_()).m_252987_(left + 210, y, 100, 20).m_253136_());
    }

    /**
     * Adds a boolean cycle button labelled with the key "herobrinjr.config." + key and returns it,
     * so callers can read its value in save().
     */
    private CycleButton<Boolean> toggle(int x, int y, String key, boolean value) {
        return m_142416_(CycleButton.m_168916_(value)
                .m_168930_(x, y, 150, 20, Component.m_237115_("herobrinjr.config." + key)));
    }

    private void save() {
        // Text fields are trimmed, so stray spaces pasted around a key, model or URL are not
        // stored.
        HJConfig.API_KEY.set(keyBox.m_94155_().trim());
        HJConfig.MODEL.set(modelBox.m_94155_().trim());
        HJConfig.BASE_URL.set(baseUrlBox.m_94155_().trim());
        HJConfig.PROVIDER.set(provider.m_168883_());
        HJConfig.PROFANITY.set(profanity.m_168883_());
        HJConfig.LANGUAGE.set(language.m_168883_());
        HJConfig.AI_ENABLED.set(aiEnabled.m_168883_());
        HJConfig.INTRO_ON_FIRST_JOIN.set(intro.m_168883_());
        HJConfig.HUNT_HORROR.set(!"off".equals(horror.m_168883_()));
        // Choosing "off" leaves HORROR_STYLE unchanged, so the last style comes back when hunting
        // is switched on again.
        if (!"off".equals(horror.m_168883_())) {
            HJConfig.HORROR_STYLE.set(horror.m_168883_());
        }
        HJConfig.DAD_VISITS.set(dadVisits.m_168883_());
        HJConfig.SPEECH_BUBBLES.set(bubbles.m_168883_());
        HJConfig.ALLOW_CHEATY_ACTIONS.set(cheats.m_168883_());
        HJConfig.ALLOW_WORK.set(work.m_168883_());
        HJConfig.AI_COMMANDS.set(aiCommands.m_168883_());
        HJConfig.save();
    }

    /** One cheap ping to whichever endpoint the screen currently points at (saves first). */
    private void runTest() {
        save();
        // Settings are read back from the config just saved, so the ping uses exactly what the
        // screen shows.
        AiClient.Settings s = AiClient.Settings.fromConfig();
        // Without credentials no request is sent and only the red message is shown.
        if (!s.hasCredentials()) {
            status = Component.m_237115_("herobrinjr.config.test_nokey").m_130940_(ChatFormatting.RED);
            return;
        }
        status = Component.m_237110_("herobrinjr.config.testing", s.provider().id, s.model())
                .m_130940_(ChatFormatting.YELLOW);
        String system = "You are a test endpoint for a Minecraft mod. Reply only with the JSON object "
                + "{\"say\": \"<a very short greeting>\", \"action\": \"none\", \"ore\": \"none\", \"tasks\": [], \"commands\": []}.";
        AiClient.complete(s, new AiClient.Request(system, "ping", AiReply.schema()))
                .whenComplete((r, e) -> Minecraft.m_91087_().execute(() -> {
                    if (e != null || r == null) {
                        // When both e and r are null, String.valueOf(e) puts "null" in the failure
                        // message.
                        status = Component.m_237110_("herobrinjr.config.test_fail", String.valueOf(e))
                                .m_130940_(ChatFormatting.RED);
                    } else if (r.ok()) {
                        // Success shows the reported model, the elapsed milliseconds and the "say"
                        // field parsed from the reply text.
                        status = Component.m_237110_("herobrinjr.config.test_ok",
                                        r.model(), r.millis(), AiReply.parse(r.text()).say())
                                .m_130940_(ChatFormatting.GREEN);
                    } else {
                        status = Component.m_237110_("herobrinjr.config.test_fail", r.error() + ": " + r.errorMessage())
                                .m_130940_(ChatFormatting.RED);
                    }
                }));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top - 20, 0xFF5555);
        int left = f_96543_ / 2 - 155;
        g.m_280430_(f_96547_, Component.m_237115_("herobrinjr.config.api_key"), left, top, 0xA0A0A0);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Drawn after the widgets so it stays on top, wrapped to the 310-px content width at the y
        // computed in the build override.
        g.m_280554_(f_96547_, status, left, statusY, 310, 0xFFFFFF);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    /** Native-script display name for a language tag; falls back to the tag itself when no name is known. */
    static String nativeName(String code) {
        // Each language is named in its own language and capitalized with that locale's rules,
        // e.g. "fr" gives "français", returned as "Français".
        Locale locale = Locale.forLanguageTag(code);
        String name = locale.getDisplayLanguage(locale);
        // Java returns the tag itself or an empty string when it has no name for a language, so
        // either case falls back to the raw tag.
        if (name.isBlank() || name.equalsIgnoreCase(code)) {
            return code;
        }
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /** Single-line hint truncated with an ellipsis to fit the given width. */
    static Component fit(Font font, Component text, int width) {
        String raw = text.getString();
        // Too-wide text is cut to the width left after reserving the ellipsis, so the hint plus
        // "…" never exceeds the box width.
        if (font.m_92895_(raw) > width) {
            raw = font.m_92834_(raw, width - font.m_92895_("…")) + "…";
        }
        return Component.m_237113_(raw).m_130940_(ChatFormatting.DARK_GRAY);
    }
}
