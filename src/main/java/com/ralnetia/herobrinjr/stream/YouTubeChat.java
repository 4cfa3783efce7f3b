/*
 * Turns one video id into a series of ViewerMessage calls on a listener. A background loop first
 * asks the videos endpoint for the active chat id. It then fetches message pages over and over,
 * carrying the page token forward so each poll returns only newer lines. Every HTTP answer goes
 * through get, which turns non-2xx replies into an ApiError with a state. The loop uses that state
 * to stop, wait for the quota or back off. States and messages reach the listener from the
 * background thread, and report stops passing states on once close has cleared running.
 */
package com.ralnetia.herobrinjr.stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Reads a YouTube live stream's chat through the YouTube Data API v3: finds the video's active live
 * chat, then polls its messages at the interval the API asks for. Runs on a daemon thread until
 * closed, or until the key is refused or the chat ends.
 */
public final class YouTubeChat {

    /** API base URL; {@code -Dherobrinjr.dev.youtubeApi=http://127.0.0.1:8089} points it elsewhere. */
    private static final String API = System.getProperty("herobrinjr.dev.youtubeApi", "https://www.googleapis.com");

    /**
     * A bare id is exactly 11 characters from the id alphabet.
     */
    private static final Pattern BARE = Pattern.compile("[A-Za-z0-9_-]{11}");
    /**
     * The lookahead stops a longer run of id characters from matching on its first 11.
     */
    private static final Pattern LINK = Pattern.compile(
            "(?:[?&]v=|youtu\\.be/|/live/|/embed/|/shorts/)([A-Za-z0-9_-]{11})(?![A-Za-z0-9_-])");

    private final String apiKey;
    private final String videoId;
    private final ChatListener listener;
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * Written by close on the caller's thread and read by the loop, hence volatile.
     */
    private volatile boolean running;
    @Nullable private Thread thread;

    public YouTubeChat(String apiKey, String videoId, ChatListener listener) {
        this.apiKey = apiKey;
        this.videoId = videoId;
        this.listener = listener;
    }

    /** The 11-character id from a bare id or a watch, youtu.be, live, embed or shorts link; "" when invalid. */
    public static String videoId(String raw) {
        if (raw == null) return "";
        String s = raw.trim();
        if (BARE.matcher(s).matches()) return s;
        Matcher m = LINK.matcher(s);
        // A link form is only accepted when the text contains youtu. With no marker or no match
        // the result is empty.
        return s.contains("youtu") && m.find() ? m.group(1) : "";
    }

    public void start() {
        running = true;
        Thread t = new Thread(this::run, "HerobrinJr-YouTube");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    public void close() {
        running = false;
        // The interrupt wakes the loop from its sleep, so it exits at once instead of after up to
        // 15 minutes.
        if (thread != null) thread.interrupt();
    }

    private void run() {
        // Loop state: chatId is looked up once and then kept, page holds the last token, and pause
        // is the error backoff in milliseconds.
        String chatId = null;
        String page = null;
        boolean connected = false;
        // Backoff after errors runs 2, 4, 8, 16, 32 and then 60 s. Any good poll resets it to 2 s.
        long pause = 2000;
        while (running) {
            long delay;
            try {
                if (chatId == null) {
                    JsonArray items = get("/youtube/v3/videos?part=liveStreamingDetails&id=" + enc(videoId)).getAsJsonArray("items");
                    JsonObject live = items == null || items.isEmpty() ? null
                            : items.get(0).getAsJsonObject().getAsJsonObject("liveStreamingDetails");
                    chatId = live == null ? null : str(live, "activeLiveChatId");
                    if (chatId == null) {
                        // A finished stream has no chat any more; anything else may still go live.
                        boolean over = live != null && live.has("actualEndTime");
                        report(over ? ChatListener.State.ENDED : ChatListener.State.NOT_LIVE, videoId);
                        if (over) return;
                        // Not live yet: check again a minute later, outside the backoff.
                        Thread.sleep(60_000);
                        continue;
                    }
                }
                JsonObject r = get("/youtube/v3/liveChat/messages?liveChatId=" + enc(chatId)
                        + "&part=snippet,authorDetails" + (page == null ? "" : "&pageToken=" + enc(page)));
                if (r.has("offlineAt")) {
                    report(ChatListener.State.ENDED, "chat offline");
                    return;
                }
                JsonArray items = r.getAsJsonArray("items");
                // The first page is the backlog from before we joined; only newer lines count.
                if (page != null && items != null) {
                    for (JsonElement e : items) {
                        if (!message(e.getAsJsonObject())) return;
                    }
                }
                String next = str(r, "nextPageToken");
                if (next != null) page = next;
                if (!connected) {
                    connected = true;
                    report(ChatListener.State.CONNECTED, chatId);
                }
                pause = 2000;
                // Uses the API's own interval, but never under 500 ms, and 5 s when the API gives
                // none.
                delay = r.has("pollingIntervalMillis") ? Math.max(500, r.get("pollingIntervalMillis").getAsLong()) : 5000;
            } catch (ApiError e) {
                connected = false;
                report(e.state, e.getMessage());
                // A refused key or an ended chat stops the thread for good; the other states
                // retry.
                if (e.state == ChatListener.State.AUTH || e.state == ChatListener.State.ENDED) return;
                // The daily quota comes back at midnight Pacific time; checking every 15 minutes costs little.
                delay = e.state == ChatListener.State.QUOTA ? 900_000 : pause;
                // Quota waits don't grow the backoff; only generic errors do.
                if (e.state == ChatListener.State.ERROR) pause = Math.min(pause * 2, 60_000);
            } catch (IOException | RuntimeException e) {
                connected = false;
                report(ChatListener.State.ERROR, e.toString());
                delay = pause;
                pause = Math.min(pause * 2, 60_000);
            } catch (InterruptedException e) {
                return;
            }
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Passes one chat item on; false when it is the chat's end. */
    private boolean message(JsonObject item) {
        JsonObject snippet = item.getAsJsonObject("snippet");
        JsonObject author = item.getAsJsonObject("authorDetails");
        if (snippet == null || author == null) return true;
        if ("chatEndedEvent".equals(str(snippet, "type"))) {
            report(ChatListener.State.ENDED, "chat ended");
            return false;
        }
        String text = str(snippet, "displayMessage");
        String name = str(author, "displayName");
        // Drops lines that arrive after close, and items without text or an author name.
        if (text == null || text.isBlank() || name == null || !running) return true;
        // Owner outranks moderator, and a sponsor maps to subscriber, so ViewerFilter's role sets
        // apply.
        String role = flag(author, "isChatOwner") ? "broadcaster"
                : flag(author, "isChatModerator") ? "moderator"
                : flag(author, "isChatSponsor") ? "subscriber" : "viewer";
        listener.onMessage(new ViewerMessage("YouTube", name, role, text));
        return true;
    }

    private JsonObject get(String pathAndQuery) throws IOException, InterruptedException, ApiError {
        // Every path passed in already has a query, so the key is appended with an ampersand.
        HttpRequest req = HttpRequest.newBuilder(URI.create(API + pathAndQuery + "&key=" + enc(apiKey)))
                .timeout(Duration.ofSeconds(20)).GET().build();
        HttpResponse<String> res = http.send(req, HttpResponse.BodyHandlers.ofString());
        JsonObject body;
        try {
            body = JsonParser.parseString(res.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            // A body that isn't a JSON object is treated as empty, so a 2xx answer then just lacks
            // the fields the loop looks for.
            body = new JsonObject();
        }
        int code = res.statusCode();
        if (code / 100 == 2) return body;

        // The API's errors look like {"error":{"code":403,"message":"...","errors":[{"reason":"quotaExceeded"}]}}.
        JsonObject err = body.has("error") && body.get("error").isJsonObject() ? body.getAsJsonObject("error") : new JsonObject();
        String message = str(err, "message");
        String reason = "";
        JsonArray errors = err.getAsJsonArray("errors");
        if (errors != null && !errors.isEmpty() && errors.get(0).isJsonObject()) {
            String r = str(errors.get(0).getAsJsonObject(), "reason");
            if (r != null) reason = r;
        }
        String detail = code + " " + reason + (message == null ? "" : " " + message);
        // The reason is checked first, so a 403 with quotaExceeded gives QUOTA, not AUTH. A 500
        // with no reason gives ERROR, with a detail of 500 plus any message.
        ChatListener.State state = switch (reason) {
            case "quotaExceeded", "dailyLimitExceeded" -> ChatListener.State.QUOTA;
            case "liveChatEnded", "liveChatDisabled", "liveChatNotFound" -> ChatListener.State.ENDED;
            // A wrong key comes back as 400 "API key not valid"; a missing or restricted one as 401/403.
            default -> code == 401 || code == 403 || reason.equals("keyInvalid")
                    || (message != null && message.contains("API key")) ? ChatListener.State.AUTH : ChatListener.State.ERROR;
        };
        throw new ApiError(state, detail);
    }

    private void report(ChatListener.State state, String detail) {
        // After close nothing more is reported, even if the thread is still finishing a request.
        if (running) listener.onState(state, detail);
    }

    @Nullable
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Objects, arrays and JSON null give null; numbers and booleans come back as text.
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** An error answer from the API, already sorted into a state. */
    private static final class ApiError extends Exception {
        final ChatListener.State state;

        ApiError(ChatListener.State state, String detail) {
            super(detail);
            this.state = state;
        }
    }
}
