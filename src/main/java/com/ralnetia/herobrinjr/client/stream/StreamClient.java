/*
 * Runs streamer mode on the client from a per-tick call. It starts or stops the Twitch and YouTube
 * readers when their config changes, moves status notes into the player's chat, and sends each
 * viewer message the filter accepts to the server. Reader threads hand data back through
 * listeners: messages go into a bounded INBOX guarded by its own lock, notes go into a concurrent
 * queue, and states go into volatile fields. A generation counter, bumped on every start and stop,
 * lets stale listeners drop their callbacks. onLogout resets the reading and sharing state when
 * leaving a world.
 */
package com.ralnetia.herobrinjr.client.stream;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.client.ClientShare;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.network.HJNetwork;
import com.ralnetia.herobrinjr.network.ViewerMessagePacket;
import com.ralnetia.herobrinjr.stream.ChatListener;
import com.ralnetia.herobrinjr.stream.TwitchChat;
import com.ralnetia.herobrinjr.stream.ViewerFilter;
import com.ralnetia.herobrinjr.stream.ViewerMessage;
import com.ralnetia.herobrinjr.stream.YouTubeChat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * The client side of streamer mode. Reads Twitch and YouTube chat, filters it,
 * and sends accepted viewer questions to the server.
 */
public final class StreamClient {

    public static final String TWITCH = "Twitch";
    public static final String YOUTUBE = "YouTube";

    /**
     * Cap on buffered messages. When it is full the oldest message is dropped, so a flood between
     * ticks loses its earliest entries.
     */
    private static final int INBOX_SIZE = 64;

    /**
     * Reader threads write to it and the tick thread drains it, so every access locks on INBOX
     * itself.
     */
    private static final Deque<ViewerMessage> INBOX = new ArrayDeque<>();
    /**
     * A concurrent queue, so listener threads can add notes without a lock while tick polls them.
     */
    private static final Queue<Component> NOTES = new ConcurrentLinkedQueue<>();

    @Nullable private static TwitchChat twitch;
    @Nullable private static YouTubeChat youtube;

    /** What is being read right now, to know when config has changed underneath us. */
    private static String readers = "";
    /**
     * The config snapshot the current filter was built from; when the snapshot differs, the filter
     * is rebuilt.
     */
    private static String filterKey = "";
    private static ViewerFilter filter;

    /**
     * Volatile because listener threads compare their captured value against it. Any start or stop
     * changes it and silences the older listeners.
     */
    private static volatile int generation;

    /**
     * Null means that platform is not being read. start sets CONNECTING, and listener callbacks on
     * other threads update it after that.
     */
    @Nullable private static volatile ChatListener.State twitchState;
    @Nullable private static volatile ChatListener.State youtubeState;

    /** The platforms last shared, so sharing happens once per change. */
    private static String announced = "";

    private StreamClient() {}

    /** Start, stop, and deliver messages. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // Chat is read only inside a world whose server also has the mod channel, so accepted
        // questions have somewhere to go.
        boolean inWorld = mc.f_91073_ != null && mc.f_91074_ != null
                && mc.m_91403_() != null && HJNetwork.CHANNEL.isRemotePresent(mc.m_91403_().m_104910_());

        // want is empty when out of a world, when streamer mode is off or when no source is
        // configured. Any change to it, including a new channel or key, restarts all readers.
        String want = inWorld && HJClientConfig.STREAMER_MODE.get() ? readerKey() : "";
        if (!want.equals(readers)) {
            stop();
            readers = want;
            if (!want.isEmpty()) start();
        }
        // The readers are stopped above before this return, so leaving a world ends reading even
        // without onLogout.
        if (!inWorld) return;

        Component note;
        while ((note = NOTES.poll()) != null) {
            mc.f_91074_.m_5661_(Component.m_237113_("[Herobrin Jr.] ")
                    .m_130940_(ChatFormatting.DARK_RED).m_7220_(note), false);
        }

        // The filter is rebuilt only when a config value feeding it changes, so otherwise the same
        // instance is kept across ticks.
        String key = filterKey();
        if (filter == null || !key.equals(filterKey)) {
            filter = new ViewerFilter(HJClientConfig.STREAM_PREFIX.get(), HJClientConfig.VIEWER_ROLE.get(),
                    HJClientConfig.PER_VIEWER_SECONDS.get(), HJClientConfig.GLOBAL_SECONDS.get(),
                    HJClientConfig.BLOCKLIST.get());
            filterKey = key;
        }

        // One timestamp serves the whole batch. accept returns an empty string to reject a
        // message, otherwise the question to send.
        long now = System.currentTimeMillis();
        for (ViewerMessage m : drain()) {
            String question = filter.accept(m, now);
            if (!question.isEmpty()) {
                HJNetwork.CHANNEL.sendToServer(new ViewerMessagePacket(m.platform(), m.viewer(), m.role(), question));
            }
        }

        // Share again whenever the live platforms change.
        String platforms = platforms();
        // For example, when YouTube connects after Twitch, platforms goes from "Twitch" to "Twitch
        // + YouTube" and ClientShare.send runs once.
        if (!platforms.equals(announced)) {
            announced = platforms;
            ClientShare.send();
        }
    }

    /** Stops reading and resets state, so nothing carries over into the next world. */
    public static void onLogout() {
        stop();
        readers = "";
        announced = "";
    }

    /**
     * Example: channel "abc" with no YouTube video gives "abc|"; a video with a key but no channel
     * gives "|" plus the video, a slash and the hex hash of the key; nothing configured gives "".
     * The key enters only as a hash, yet a changed key still changes the result and restarts the
     * readers.
     */
    private static String readerKey() {
        String twitchChannel = TwitchChat.channelName(HJClientConfig.TWITCH_CHANNEL.get());
        String video = YouTubeChat.videoId(HJClientConfig.YOUTUBE_VIDEO.get());
        String key = HJClientConfig.youtubeKey();
        String yt = video.isEmpty() || key.isEmpty() ? "" : video + "/" + Integer.toHexString(key.hashCode());
        return twitchChannel.isEmpty() && yt.isEmpty() ? "" : twitchChannel + "|" + yt;
    }

    /**
     * Joins every config value the filter is built from, so a change in any one of them produces a
     * different string.
     */
    private static String filterKey() {
        return HJClientConfig.STREAM_PREFIX.get() + "|" + HJClientConfig.VIEWER_ROLE.get() + "|"
                + HJClientConfig.PER_VIEWER_SECONDS.get() + "|" + HJClientConfig.GLOBAL_SECONDS.get() + "|"
                + String.join(",", HJClientConfig.BLOCKLIST.get());
    }

    private static void start() {
        // The new generation is captured before the listeners are created, so each of their
        // callbacks can be checked against it.
        int gen = ++generation;
        String channel = TwitchChat.channelName(HJClientConfig.TWITCH_CHANNEL.get());
        String video = YouTubeChat.videoId(HJClientConfig.YOUTUBE_VIDEO.get());
        String key = HJClientConfig.youtubeKey();

        if (!channel.isEmpty()) {
            twitchState = ChatListener.State.CONNECTING;
            twitch = new TwitchChat(channel, listener(TWITCH, gen));
            twitch.start();
        }
        // YouTube needs both a video id and a key, while Twitch needs only a channel.
        if (!video.isEmpty() && !key.isEmpty()) {
            youtubeState = ChatListener.State.CONNECTING;
            youtube = new YouTubeChat(key, video, listener(YOUTUBE, gen));
            youtube.start();
        }
        HerobrinJr.LOGGER.info("[Stream] Reading chat: {}", String.join(" + ", used()));
    }

    private static void stop() {
        // Bumped first, so callbacks that arrive while the readers are closing are already
        // ignored.
        generation++;
        if (twitch != null) twitch.close();
        if (youtube != null) youtube.close();
        twitch = null;
        youtube = null;
        twitchState = null;
        youtubeState = null;
        // Messages queued by the old readers are dropped here, so they are not sent in the next
        // session.
        synchronized (INBOX) {
            INBOX.clear();
        }
    }

    /** Listeners call back from their own threads; callbacks from an older generation are ignored. */
    private static ChatListener listener(String platform, int gen) {
        // Each listener keeps its own note state, so a restart resets the connected greeting and
        // the error throttle.
        return new ChatListener() {
            private boolean greeted;
            private long lastProblem;
            private ChatListener.State shown;

            @Override
            public void onMessage(ViewerMessage message) {
                // This also drops messages that a closed reader still delivers.
                if (gen != generation) return;
                synchronized (INBOX) {
                    if (INBOX.size() >= INBOX_SIZE) INBOX.pollFirst();
                    INBOX.addLast(message);
                }
            }

            @Override
            public void onState(ChatListener.State state, String detail) {
                if (gen != generation) return;

                // Any platform other than TWITCH updates the YouTube state.
                if (platform.equals(TWITCH)) twitchState = state;
                else youtubeState = state;

                switch (state) {
                    case CONNECTED -> {
                        // Only the first CONNECTED this listener sees adds a note, so reconnects
                        // are silent.
                        if (greeted) break;
                        greeted = true;
                        NOTES.add(Component.m_237110_("herobrinjr.stream.note.connected",
                                platform, HJClientConfig.STREAM_PREFIX.get()).m_130940_(ChatFormatting.GRAY));
                    }
                    // Errors are reported at most once every two minutes.
                    case ERROR -> {
                        long now = System.currentTimeMillis();
                        // lastProblem starts at 0, so the first error is shown. Errors at 0 s and
                        // 90 s after that give one note, and one at 121 s gives a second.
                        if (now - lastProblem <= 120_000) break;
                        lastProblem = now;
                        HerobrinJr.LOGGER.warn("[Stream] {}: {}", platform, detail);
                        NOTES.add(problem(platform, state));
                    }
                    case NOT_LIVE, QUOTA, AUTH, ENDED -> {
                        // A repeat of the last shown state is skipped, but a different state is
                        // shown again.
                        if (shown == state) break;
                        shown = state;
                        HerobrinJr.LOGGER.warn("[Stream] {}: {} {}", platform, state, detail);
                        NOTES.add(problem(platform, state));
                    }
                    default -> {}
                }
            }
        };
    }

    private static Component problem(String platform, ChatListener.State state) {
        return Component.m_237110_("herobrinjr.stream.note.problem", platform, stateText(state))
                .m_130940_(ChatFormatting.YELLOW);
    }

    public static Component stateText(ChatListener.State state) {
        // The key is built from the enum name in lower case; for example, NOT_LIVE looks up
        // herobrinjr.stream.state.not_live.
        return Component.m_237115_("herobrinjr.stream.state." + state.name().toLowerCase(Locale.ROOT));
    }

    private static List<ViewerMessage> drain() {
        synchronized (INBOX) {
            // The copy and the clear happen under one lock, so no message added between them is
            // lost.
            List<ViewerMessage> out = new ArrayList<>(INBOX);
            INBOX.clear();
            return out;
        }
    }

    /**
     * Lists the readers that were created, whatever their state, unlike platforms, which lists
     * only connected ones.
     */
    private static List<String> used() {
        List<String> out = new ArrayList<>();
        if (twitch != null) out.add(TWITCH);
        if (youtube != null) out.add(YOUTUBE);
        return out;
    }

    public static boolean live() {
        return !platforms().isEmpty();
    }

    /** The connected platforms, joined with " + ". */
    public static String platforms() {
        List<String> on = new ArrayList<>();
        // Only CONNECTED counts, so a platform that is CONNECTING or in error is left out.
        if (twitchState == ChatListener.State.CONNECTED) on.add(TWITCH);
        if (youtubeState == ChatListener.State.CONNECTED) on.add(YOUTUBE);
        return String.join(" + ", on);
    }

    /** One status line, or null when no chat is being read. */
    @Nullable
    public static Component status() {
        // Both volatile fields are read once into locals, so the null checks and the text use the
        // same values.
        ChatListener.State t = twitchState;
        ChatListener.State y = youtubeState;
        if (t == null && y == null) return null;
        Component out = Component.m_237119_();
        if (t != null) out = out.m_6881_().m_130946_("Twitch: ").m_7220_(stateText(t));
        // The separator goes before YouTube only when a Twitch part comes first.
        if (y != null) out = out.m_6881_().m_130946_(t != null ? "  \u00b7  YouTube: " : "YouTube: ").m_7220_(stateText(y));
        return out;
    }
}
