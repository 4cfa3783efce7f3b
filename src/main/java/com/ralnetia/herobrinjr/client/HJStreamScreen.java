/*
 * Builds the streamer-mode settings screen: layout fills cycle buttons and edit boxes from
 * HJClientConfig, and save() writes them back, persists them, calls ClientShare.send, then checks
 * the entries for setup problems. The save button closes only when that check finds nothing;
 * otherwise the problem stays in the problem field and status() shows it in place of the live
 * state. Rendering draws a label above each text box, a help line using the current prefix, and
 * the status below it.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.client.stream.StreamClient;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.stream.TwitchChat;
import com.ralnetia.herobrinjr.stream.YouTubeChat;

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
 * Streamer mode setup.
 */
public class HJStreamScreen extends Screen {
    private final Screen parent;

    private CycleButton<Boolean> enabled;
    private CycleButton<String> role;
    private CycleButton<String> share;
    private EditBox twitchBox;
    private EditBox prefixBox;
    private EditBox keyBox;
    private EditBox videoBox;
    private boolean showKey;
    /**
     * Empty unless the last save found a setup issue; while non-empty, status() returns it before
     * anything else.
     */
    private Component problem = Component.m_237119_();

    private int top;
    private int helpY;

    public HJStreamScreen(Screen parent) {
        super(Component.m_237115_("herobrinjr.stream.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2;
        int left = cx - 155;
        int right = cx + 5;

        // Same row rule as the mic screen, but the block centred is 90 plus six rows; for f_96544_
        // 360 that is (360 - 234) / 2 = 63.
        int row = this.f_96544_ >= 300 ? 24 : 22;
        top = Math.max(30, (this.f_96544_ - (90 + row * 6)) / 2);
        int y = top;

        enabled = m_142416_(CycleButton.m_168916_(HJClientConfig.STREAMER_MODE.get())
                .m_168930_(left, y, 150, 20, Component.m_237115_("herobrinjr.stream.enabled")));
        role = m_142416_(CycleButton
                .m_168894_(r -> Component.m_237115_("herobrinjr.stream.role." + r))
                .m_232502_(HJClientConfig.VIEWER_ROLES)
                .m_168948_(HJClientConfig.VIEWER_ROLE.get())
                .m_168930_(right, y, 150, 20, Component.m_237115_("herobrinjr.stream.role")));

        // The extra 12 leaves room for the label render draws 10 above each text box.
        y += row + 12;

        twitchBox = new EditBox(f_96547_, left, y, 150, 18, Component.m_237115_("herobrinjr.stream.twitch"));
        twitchBox.m_94199_(100);
        twitchBox.m_94144_(HJClientConfig.TWITCH_CHANNEL.get());
        twitchBox.m_257771_(HJConfigScreen.fit(f_96547_,
                Component.m_237115_("herobrinjr.stream.twitch_hint"), twitchBox.m_94210_()));
        m_142416_(twitchBox);

        prefixBox = new EditBox(f_96547_, right, y, 150, 18,
                Component.m_237115_("herobrinjr.stream.prefix"));
        prefixBox.m_94199_(16);
        prefixBox.m_94144_(HJClientConfig.STREAM_PREFIX.get());
        // Placeholder matches the prefix save() stores when the box is blank.
        prefixBox.m_257771_(Component.m_237113_("!jr").m_130940_(ChatFormatting.DARK_GRAY));
        m_142416_(prefixBox);

        y += row + 12;

        keyBox = new EditBox(f_96547_, left, y, 250, 18,
                Component.m_237115_("herobrinjr.stream.youtube_key"));
        keyBox.m_94199_(256);
        keyBox.m_94144_(HJClientConfig.YOUTUBE_KEY.get());
        keyBox.m_94149_((text, offset) -> FormattedCharSequence.m_13714_(
                showKey ? text : "•".repeat(text.length()), Style.f_131099_));
        keyBox.m_257771_(HJConfigScreen.fit(f_96547_,
                Component.m_237115_("herobrinjr.stream.youtube_key_hint"), keyBox.m_94210_()));
        m_142416_(keyBox);

        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.config.show"), b -> {
            showKey = !showKey;
            b.m_93666_(Component.m_237115_(showKey ? "herobrinjr.config.hide" : "herobrinjr.config.show"));
        }).m_252987_(left + 255, y - 1, 55, 20).m_253136_());

        y += row + 12;

        videoBox = new EditBox(f_96547_, left, y, 310, 18,
                Component.m_237115_("herobrinjr.stream.youtube_video"));
        videoBox.m_94199_(200);
        videoBox.m_94144_(HJClientConfig.YOUTUBE_VIDEO.get());
        videoBox.m_257771_(Component.m_237113_("youtube.com/watch?v=...")
                .m_130940_(ChatFormatting.DARK_GRAY));
        m_142416_(videoBox);

        y += row + 4;

        // Screen-share mode.
        share = m_142416_(CycleButton
                .m_168894_(m -> Component.m_237115_("herobrinjr.stream.share." + m))
                .m_232502_(HJClientConfig.SHARE_MODES)
                .m_168948_(HJClientConfig.SHARE_SCREEN.get())
                .m_168930_(left, y, 310, 20, Component.m_237115_("herobrinjr.stream.share")));

        y += row + 4;

        m_142416_(Button.m_253074_(Component.m_237115_("herobrinjr.config.save"), b -> {
            // Stays open when save() reports a problem so it can be read.
            if (save()) this.m_7379_();
        }).m_252987_(left, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), b -> this.m_7379_())
                .m_252987_(right, y, 150, 20).m_253136_());

        helpY = y + 26;
    }

    /** @return whether there was nothing worth warning about */
    private boolean save() {
        HJClientConfig.STREAMER_MODE.set(enabled.m_168883_());
        HJClientConfig.VIEWER_ROLE.set(role.m_168883_());
        HJClientConfig.TWITCH_CHANNEL.set(twitchBox.m_94155_().trim());
        // A blank prefix is stored as "!jr".
        String prefix = prefixBox.m_94155_().trim();
        HJClientConfig.STREAM_PREFIX.set(prefix.isEmpty() ? "!jr" : prefix);
        HJClientConfig.YOUTUBE_KEY.set(keyBox.m_94155_().trim());
        HJClientConfig.YOUTUBE_VIDEO.set(videoBox.m_94155_().trim());
        HJClientConfig.SHARE_SCREEN.set(share.m_168883_());
        HJClientConfig.save();
        // Send the new share setting.
        ClientShare.send();

        // Report setup problems while the screen is still open.
        problem = Component.m_237119_();
        String video = videoBox.m_94155_().trim();
        if (!enabled.m_168883_()) return true;
        // Checks run in order and only the first match is kept: an unreadable video link, then a
        // video without a YouTube key, then neither a Twitch channel nor a video.
        if (!video.isEmpty() && YouTubeChat.videoId(video).isEmpty()) {
            problem = Component.m_237115_("herobrinjr.stream.status.bad_video").m_130940_(ChatFormatting.RED);
        } else if (!video.isEmpty() && HJClientConfig.youtubeKey().isEmpty()) {
            problem = Component.m_237115_("herobrinjr.stream.status.no_key").m_130940_(ChatFormatting.RED);
        } else if (TwitchChat.channelName(twitchBox.m_94155_()).isEmpty()
                && video.isEmpty()) {
            problem = Component.m_237115_("herobrinjr.stream.status.nothing").m_130940_(ChatFormatting.YELLOW);
        }
        // True exactly when no check above set a message.
        return problem.getString().isEmpty();
    }

    /** What is, or was last, happening with the stream. */
    private Component status() {
        // Precedence: a save problem, then streamer mode off, then StreamClient's status, then the
        // world check.
        if (!problem.getString().isEmpty()) return problem;
        if (!HJClientConfig.STREAMER_MODE.get()) {
            return Component.m_237115_("herobrinjr.stream.status.off").m_130940_(ChatFormatting.GRAY);
        }
        Component running = StreamClient.status();
        if (running != null) {
            // Green when StreamClient.live() is true, yellow otherwise.
            return running.m_6881_().m_130940_(StreamClient.live() ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
        }
        Minecraft mc = Minecraft.m_91087_();
        // no_world when f_91073_ is null, otherwise nothing.
        return Component.m_237115_(mc.f_91073_ == null
                ? "herobrinjr.stream.status.no_world" : "herobrinjr.stream.status.nothing")
                .m_130940_(ChatFormatting.GRAY);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top - 20, 0xFF5555);
        int left = f_96543_ / 2 - 155;
        // Each label sits 10 pixels above its box's current y.
        g.m_280430_(f_96547_, Component.m_237115_("herobrinjr.stream.twitch"), left,
                twitchBox.m_252907_() - 10, 0xA0A0A0);
        g.m_280430_(f_96547_, Component.m_237115_("herobrinjr.stream.prefix"), f_96543_ / 2 + 5,
                prefixBox.m_252907_() - 10, 0xA0A0A0);
        g.m_280430_(f_96547_, Component.m_237115_("herobrinjr.stream.youtube_key"), left,
                keyBox.m_252907_() - 10, 0xA0A0A0);
        g.m_280430_(f_96547_, Component.m_237115_("herobrinjr.stream.youtube_video"), left,
                videoBox.m_252907_() - 10, 0xA0A0A0);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        // The help line follows the box as typed, with the same "!jr" fallback as save().
        String prefix = prefixBox.m_94155_().trim().isEmpty() ? "!jr" : prefixBox.m_94155_().trim();
        Component help = Component.m_237110_("herobrinjr.stream.help", prefix)
                .m_130940_(ChatFormatting.GRAY);
        g.m_280554_(f_96547_, help, left, helpY, 310, 0xAAAAAA);

        // Status starts 4 pixels below the wrapped help text, whose height m_239133_ measures at
        // width 310.
        g.m_280554_(f_96547_, status(), left,
                helpY + 4 + f_96547_.m_239133_(help, 310), 310, 0xFFFFFF);
    }

    @Override
    public void m_7379_() {
        // Returns to the parent without saving.
        Minecraft.m_91087_().m_91152_(parent);
    }
}
