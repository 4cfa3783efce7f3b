/*
 * Draws the voice HUD each frame from polled client state. A vision hint goes above the main line,
 * a stream-live tag goes bottom-left, and one mic-state block sits at height minus 72. Recording
 * shows a blinking label and a level meter, and transcribing shows animated dots. Otherwise a
 * pending HUD message takes precedence over the listening indicator. Nothing is drawn while the
 * GUI is hidden or no player exists.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.client.stream.StreamClient;
import com.ralnetia.herobrinjr.client.vision.FrameGrabber;
import com.ralnetia.herobrinjr.client.voice.VoiceInput;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** HUD overlay for the microphone state plus the vision and stream-live indicators. */
public final class MicHud {

    private MicHud() {
    }

    static void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) {
            return;
        }
        Font font = mc.f_91062_;
        // Baseline for the mic line; the vision hint draws 14 pixels above it.
        int y = height - 72;

        if (FrameGrabber.looking()) {
            Component eye = Component.m_237115_("herobrinjr.vision.looking").m_130940_(ChatFormatting.LIGHT_PURPLE);
            g.m_280653_(font, eye, width / 2, y - 14, 0xFFFFFF);
        }

        if (StreamClient.live()) {
            g.m_280430_(font, Component.m_237110_("herobrinjr.stream.hud_live", new Object[]{StreamClient.platforms()})
                    .m_130940_(ChatFormatting.RED), 4, height - 24, 0xFFFFFF);
        }

        VoiceInput.State state = VoiceInput.state();
        if (state == VoiceInput.State.RECORDING) {
            // The blink flips every 400 ms: the first 400 ms of each 800 ms cycle draw the filled
            // dot and the next 400 ms the hollow one.
            boolean blink = (System.currentTimeMillis() / 400) % 2 == 0;
            Component text = Component.m_237113_(blink ? "● " : "○ ")
                    .m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237110_("herobrinjr.mic.recording",
                            new Object[]{String.format("%.1f", VoiceInput.recordingSeconds())})
                            .m_130940_(ChatFormatting.WHITE));

            int textWidth = font.m_92852_(text);
            int tx = (width - textWidth) / 2;
            g.m_280509_(tx - 4, y - 3, tx + textWidth + 4, y + 15, 0x90000000);
            g.m_280430_(font, text, tx, y, 0xFFFFFF);

            // Live level meter under the recording label (sqrt so quiet speech still shows).
            int barW = Math.max(40, textWidth);
            // The bar is at least 40 wide and centred. The level is scaled by 4, capped at 1, then
            // square-rooted: a level of 0.0625 gives 0.25, whose root is 0.5, so half the bar
            // fills, and 0.25 or more fills it. Past 85 percent the fill turns red.
            int bx = (width - barW) / 2;
            int filled = (int) Math.min(barW, barW * Math.sqrt(Math.min(1.0, VoiceInput.level() * 4.0)));
            // The two-pixel bar sits inside the label backdrop, which reaches down to y+15.
            g.m_280509_(bx, y + 11, bx + barW, y + 13, 0xFF333333);
            g.m_280509_(bx, y + 11, bx + filled, y + 13,
                    filled > barW * 0.85 ? 0xFFFF5555 : 0xFF55FF55);
        } else if (state == VoiceInput.State.TRANSCRIBING) {
            // The dot count cycles 0, 1, 2, 3, changing every 300 ms.
            int dots = (int) ((System.currentTimeMillis() / 300) % 4);
            Component text = Component.m_237115_("herobrinjr.mic.transcribing")
                    .m_130946_(".".repeat(dots)).m_130940_(ChatFormatting.GRAY);
            g.m_280653_(font, text, width / 2, y, 0xAAAAAA);
        } else {
            Component hint = VoiceInput.hudMessage();
            if (!hint.getString().isEmpty()) {
                // Long messages wrap instead of being clipped to the screen width.
                int textWidth = font.m_92852_(hint);
                // Wrapped text starts at x 10 and 10 pixels higher, with no backdrop; short text
                // is centred on a padded backdrop.
                if (textWidth > width - 20) {
                    g.m_280554_(font, hint, 10, y - 10, width - 20, 0xFFFFFF);
                } else {
                    g.m_280509_((width - textWidth) / 2 - 4, y - 3, (width + textWidth) / 2 + 4, y + 11, 0x90000000);
                    g.m_280653_(font, hint, width / 2, y, 0xFFFFFF);
                }
            } else if (VoiceInput.listening()) {
                // Always-on listening indicator: lights up while speech is heard.
                Component text = Component.m_237113_(VoiceInput.hearingSpeech() ? "◉ " : "○ ")
                        .m_7220_(Component.m_237115_("herobrinjr.mic.listening"))
                        .m_130940_(VoiceInput.hearingSpeech() ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY);
                // The listening indicator sits bottom-left, 12 pixels above the bottom edge.
                g.m_280430_(font, text, 4, height - 12, 0xFFFFFF);
            }
        }
    }
}
