// Stand-in for the YouTube Data API v3 live-chat endpoints, read by the mod's stream.YouTubeChat.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A YouTube-Data-API-style HTTP server on 127.0.0.1. {@code /youtube/v3/videos} gives the one live
 * video a live chat "chat-&lt;id&gt;" and finds no other; {@code /youtube/v3/liveChat/messages} returns
 * the lines given to {@link #say} after the page token (the index of the next message). A key other
 * than KEY gets the API's 400 "API key not valid". Run it with
 * {@code java standin.YouTubeChatServer [port [video]]} and type {@code viewer: text} or
 * {@code viewer[role]: text} ({@code /end} ends the chat); point the mod at it with
 * {@code -Dherobrinjr.dev.youtubeApi=http://127.0.0.1:PORT}.
 */
public final class YouTubeChatServer {

    /** The one API key accepted. */
    public static final String KEY = "standin";

    private static final Pattern LINE = Pattern.compile("\\s*([^\\[:]+?)\\s*(?:\\[(\\w+)])?\\s*:\\s?(.*)");

    private final HttpServer http;
    private final String live;
    /** Every relayed message, in order; a page token is an index into it. */
    private final List<JsonObject> messages = new ArrayList<>();
    private volatile String endedAt;

    private YouTubeChatServer(HttpServer http, String live) {
        this.http = http;
        this.live = live;
    }

    /** Listens on 127.0.0.1:port (0 = any free port); only the video {@code live} is live. */
    public static YouTubeChatServer start(int port, String live) throws IOException {
        YouTubeChatServer s = new YouTubeChatServer(
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), live);
        s.http.createContext("/youtube/v3/videos", ex -> s.answer(ex, true));
        s.http.createContext("/youtube/v3/liveChat/messages", ex -> s.answer(ex, false));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Posts a chat line; role broadcaster, moderator or subscriber (member) sets the author's flags. */
    public void say(String viewer, String role, String text) {
        String r = role == null ? "viewer" : role.toLowerCase(Locale.ROOT);
        synchronized (messages) {
            JsonObject snippet = new JsonObject();
            snippet.addProperty("type", "textMessageEvent");
            snippet.addProperty("displayMessage", text);
            JsonObject author = new JsonObject();
            author.addProperty("displayName", viewer);
            author.addProperty("isChatOwner", r.equals("broadcaster"));
            author.addProperty("isChatSponsor", r.equals("subscriber") || r.equals("member"));
            author.addProperty("isChatModerator", r.equals("moderator"));
            // Items carry only a snippet and authorDetails, with no id, etag or snippet
            // publishedAt, which real message items include.
            JsonObject item = new JsonObject();
            item.add("snippet", snippet);
            item.add("authorDetails", author);
            messages.add(item);
        }
    }

    /** Ends the stream: the chat goes offline and videos no longer report an active chat. */
    public void end() {
        endedAt = Instant.now().toString();
    }

    private void answer(HttpExchange ex, boolean videos) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!q.getOrDefault("key", "").equals(KEY)) {
            send(ex, 400, error("API key not valid. Please pass a valid API key.", "badRequest"));
            return;
        }
        // The part parameter is never read here and every response has the same shape, whereas the
        // real API requires part and answers 400 when it is missing.
        JsonObject out = new JsonObject();
        if (videos) {
            JsonArray items = new JsonArray();
            for (String id : q.getOrDefault("id", "").split(",")) {
                if (!id.equals(live)) continue; // no such video: the API lists nothing
                JsonObject details = new JsonObject();
                if (endedAt == null) details.addProperty("activeLiveChatId", "chat-" + id);
                else details.addProperty("actualEndTime", endedAt);
                JsonObject item = new JsonObject();
                item.add("liveStreamingDetails", details);
                items.add(item);
            }
            out.add("items", items);
            send(ex, 200, out);
            return;
        }
        // Any liveChatId beginning "chat-" is accepted, even one naming a video other than the
        // live one or a chat that never existed, unlike the real API, which finds only real chats.
        if (!q.getOrDefault("liveChatId", "").startsWith("chat-")) {
            send(ex, 404, error("The live chat that you are trying to retrieve cannot be found.", "liveChatNotFound"));
            return;
        }
        int from;
        try {
            // The page token is just the decimal index of the next message, so a client may build
            // or reuse one; real page tokens are opaque strings.
            from = Math.max(0, Integer.parseInt(q.getOrDefault("pageToken", "0")));
        } catch (NumberFormatException e) {
            send(ex, 400, error("Invalid page token.", "pageTokenInvalid"));
            return;
        }
        JsonArray items = new JsonArray();
        int next;
        synchronized (messages) {
            next = messages.size();
            for (int i = Math.min(from, next); i < next; i++) items.add(messages.get(i));
        }
        out.addProperty("nextPageToken", Integer.toString(next));
        // The interval is fixed at 500 ms; the real API sets it per response.
        out.addProperty("pollingIntervalMillis", 500);
        if (endedAt != null) out.addProperty("offlineAt", endedAt);
        out.add("items", items);
        send(ex, 200, out);
    }

    private static JsonObject error(String message, String reason) {
        JsonObject e = new JsonObject();
        e.addProperty("reason", reason);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        body.add("errors", errors);
        JsonObject out = new JsonObject();
        out.add("error", body);
        return out;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Relays {@code viewer: text} or {@code viewer[role]: text} lines from stdin; {@code /end} ends the chat. */
    public static void main(String[] args) throws IOException, InterruptedException {
        YouTubeChatServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "standinLive");
        System.out.println("YouTube Data API stand-in on http://127.0.0.1:" + s.port() + ", key " + KEY + ", live video " + s.live
                + "  (-Dherobrinjr.dev.youtubeApi=http://127.0.0.1:" + s.port() + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("/end")) {
                s.end();
                System.out.println("chat ended");
                continue;
            }
            Matcher m = LINE.matcher(line);
            if (!m.matches()) {
                System.out.println("format: viewer: text  or  viewer[role]: text  or  /end");
                continue;
            }
            s.say(m.group(1), m.group(2), m.group(3));
            System.out.println("posted");
        }
        // Without a console (stdin closed) it keeps serving until the process is ended.
        Thread.currentThread().join();
    }
}
