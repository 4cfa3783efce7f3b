// Stand-in for the AI chat providers (OpenAI Chat Completions and Anthropic Messages), on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers from the request itself: a JSON object the user wrote in their last message is sent
 * back as the reply; otherwise the JSON shape the request asks for (the Anthropic schema, or the
 * template in the prompt) is filled with a sentence made of the user's words; plain requests get
 * the sentence alone. Base URL: baseUrl() (OpenAI style, ends in /v1); Anthropic style takes it
 * without /v1. Any other path gets a web page, as a wrong base URL does on real services.
 */
public final class AiServer {

    private static final Pattern HEADER = Pattern.compile("(?m)^\\[[^\\]\\n]+\\][ \\t]*$");
    private static final Pattern QUOTED = Pattern.compile("\"(.*)\"");
    private static final Pattern PLACEHOLDER = Pattern.compile("^<[^<>]*>$");
    private static final AtomicLong IDS = new AtomicLong();
    private static final TypeAdapter<JsonElement> ELEMENT = new Gson().getAdapter(JsonElement.class);

    private final HttpServer http;

    private AiServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1 at the port (0 = any free one). */
    public static AiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/v1/chat/completions", ex -> chat(ex, false));
        http.createContext("/v1/messages", ex -> chat(ex, true));
        http.createContext("/v1/models", ex -> {
            JsonObject model = new JsonObject();
            model.addProperty("id", "standin");
            model.addProperty("object", "model");
            JsonArray data = new JsonArray();
            data.add(model);
            JsonObject list = new JsonObject();
            list.addProperty("object", "list");
            list.add("data", data);
            send(ex, 200, "application/json", list.toString());
        });
        http.createContext("/", ex -> send(ex, 200, "text/html",
                "<html><body>AI stand-in: the API lives under /v1</body></html>"));
        http.start();
        return new AiServer(http);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v1";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private static void chat(HttpExchange ex, boolean anthropic) throws IOException {
        JsonObject req;
        String reply;
        try {
            req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            reply = reply(req, anthropic);
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", "{\"error\":{\"message\":\"Unreadable request: "
                    + e.getClass().getSimpleName() + "\"}}");
            return;
        }
        String model = req.has("model") ? req.get("model").getAsString() : "standin";
        JsonObject out = new JsonObject();
        out.addProperty("model", model);
        if (anthropic) {
            JsonObject block = new JsonObject();
            block.addProperty("type", "text");
            block.addProperty("text", reply);
            JsonArray content = new JsonArray();
            content.add(block);
            out.addProperty("id", "msg_standin_" + IDS.incrementAndGet());
            out.addProperty("type", "message");
            out.addProperty("role", "assistant");
            out.add("content", content);
            out.addProperty("stop_reason", "end_turn");
        } else {
            JsonObject message = new JsonObject();
            message.addProperty("role", "assistant");
            message.addProperty("content", reply);
            JsonObject choice = new JsonObject();
            choice.addProperty("index", 0);
            choice.add("message", message);
            choice.addProperty("finish_reason", "stop");
            JsonArray choices = new JsonArray();
            choices.add(choice);
            out.addProperty("id", "chatcmpl-standin-" + IDS.incrementAndGet());
            out.addProperty("object", "chat.completion");
            out.add("choices", choices);
        }
        send(ex, 200, "application/json", out.toString());
    }

    /** The reply text for a request (see the class comment). */
    private static String reply(JsonObject req, boolean anthropic) {
        // The last user message, whether it carried an image, and the system prompt.
        String system = anthropic ? text(req.get("system"), null) : "";
        String user = "";
        int[] image = {-1};
        for (JsonElement m : req.has("messages") ? req.getAsJsonArray("messages") : new JsonArray()) {
            JsonObject msg = m.getAsJsonObject();
            String role = msg.has("role") ? msg.get("role").getAsString() : "";
            if (role.equals("system")) system = text(msg.get("content"), null);
            if (role.equals("user")) {
                image[0] = -1;
                user = text(msg.get("content"), image);
            }
        }
        // Only the part after the last section header ("[NOW]") is what the user just said.
        Matcher h = HEADER.matcher(user);
        int from = 0;
        while (h.find()) from = h.end();
        String last = user.substring(from).trim();
        String sentence = sentence(last, image[0]);

        JsonObject schema = anthropic ? dig(req, "output_config", "format", "schema") : null;
        // A JSON answer is asked for by a schema or response_format; then an object the user wrote wins.
        if (schema != null || (!anthropic && req.has("response_format"))) {
            JsonElement written = lastObject(last, false);
            if (written != null) return written.toString();
            if (schema != null) return fromSchema(schema, sentence).toString();
            JsonElement template = lastObject(last, true);
            if (template != null) return fromTemplate(template, sentence).toString();
        }
        JsonElement template = lastObject(system, true);
        return template != null ? fromTemplate(template, sentence).toString() : sentence;
    }

    /** The words the user said: the first quoted span, else the first line without its [TAG]. */
    private static String sentence(String last, int imageBytes) {
        String words = "";
        for (String line : last.split("\n")) {
            Matcher q = QUOTED.matcher(line);
            if (q.find()) { words = q.group(1).trim(); break; }
            if (words.isEmpty()) words = line.replaceFirst("^\\[[^\\]]*\\]\\s*", "").trim();
        }
        String said = words.isEmpty() ? "You said nothing." : "You said: " + words;
        return imageBytes >= 0 ? "I see your picture (" + imageBytes + " bytes). " + said : said;
    }

    /** Text of a content string or block list; counts the bytes of an image block into image[0]. */
    private static String text(JsonElement content, int[] image) {
        if (content == null || content.isJsonNull()) return "";
        if (content.isJsonPrimitive()) return content.getAsString();
        StringBuilder sb = new StringBuilder();
        for (JsonElement b : content.getAsJsonArray()) {
            JsonObject block = b.getAsJsonObject();
            String type = block.has("type") ? block.get("type").getAsString() : "";
            if (type.equals("text")) sb.append(sb.length() > 0 ? "\n" : "").append(block.get("text").getAsString());
            JsonObject src = type.equals("image") ? dig(block, "source") : type.equals("image_url") ? dig(block, "image_url") : null;
            if (src != null && image != null) {
                String data = src.has("data") ? src.get("data").getAsString() : src.get("url").getAsString();
                try {
                    image[0] = Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1)).length;
                } catch (IllegalArgumentException notBase64) {
                    image[0] = 0; // a link, not inline data
                }
            }
        }
        return sb.toString();
    }

    /** Fills a JSON schema: enums their first value, strings the sentence, objects recursively. */
    private static JsonElement fromSchema(JsonObject s, String sentence) {
        if (s.has("enum") && !s.getAsJsonArray("enum").isEmpty()) return s.getAsJsonArray("enum").get(0);
        if (s.has("const")) return s.get("const");
        for (String key : new String[] {"anyOf", "oneOf"}) {
            if (s.has(key)) return fromSchema(s.getAsJsonArray(key).get(0).getAsJsonObject(), sentence);
        }
        JsonElement t = s.get("type");
        String type = t == null ? (s.has("properties") ? "object" : "string")
                : t.isJsonArray() ? t.getAsJsonArray().get(0).getAsString() : t.getAsString();
        switch (type) {
            case "object" -> {
                JsonObject o = new JsonObject();
                if (s.has("properties")) {
                    s.getAsJsonObject("properties").entrySet().forEach(e ->
                            o.add(e.getKey(), fromSchema(e.getValue().getAsJsonObject(), sentence)));
                }
                return o;
            }
            case "array" -> { return new JsonArray(); }
            case "boolean" -> { return new JsonPrimitive(false); }
            case "integer", "number" -> { return new JsonPrimitive(0); }
            case "null" -> { return JsonNull.INSTANCE; }
            default -> { return new JsonPrimitive(sentence); }
        }
    }

    /** Fills a prompt's template: "<placeholders>" get the sentence, other words stay. */
    private static JsonElement fromTemplate(JsonElement t, String sentence) {
        if (t.isJsonObject()) {
            JsonObject o = new JsonObject();
            t.getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), fromTemplate(e.getValue(), sentence)));
            return o;
        }
        if (t.isJsonArray()) return new JsonArray();
        if (!t.isJsonPrimitive()) return t;
        if (t.getAsJsonPrimitive().isBoolean()) return new JsonPrimitive(false);
        if (t.getAsJsonPrimitive().isNumber()) return new JsonPrimitive(0);
        return PLACEHOLDER.matcher(t.getAsString()).matches() ? new JsonPrimitive(sentence) : t;
    }

    /**
     * The last top-level {...} in the text that parses: as written (strict JSON) or, as a template,
     * with bare <placeholders> read as 0 and "..." list tails dropped.
     */
    private static JsonElement lastObject(String text, boolean template) {
        JsonElement found = null;
        for (int i = text.indexOf('{'); i >= 0; i = text.indexOf('{', i + 1)) {
            int end = close(text, i);
            if (end < 0) continue;
            String s = text.substring(i, end + 1);
            if (template) s = s.replaceAll("(?<![\"\\w])<[^<>\"]*>(?![\"\\w])", "0").replaceAll(",\\s*\\.\\.\\.", "");
            try {
                JsonReader r = new JsonReader(new StringReader(s));
                r.setLenient(template);
                JsonElement e = ELEMENT.read(r);
                if (e != null && e.isJsonObject()) { found = e; i = end; }
            } catch (IOException | RuntimeException ignored) {
                // not JSON: keep looking
            }
        }
        return found;
    }

    /** Index of the brace closing the one at start (strings skipped), or -1. */
    private static int close(String text, int start) {
        int depth = 0;
        boolean quoted = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '\\') i++;
                else if (c == '"') quoted = false;
            } else if (c == '"') quoted = true;
            else if (c == '{') depth++;
            else if (c == '}' && --depth == 0) return i;
        }
        return -1;
    }

    private static JsonObject dig(JsonObject o, String... path) {
        for (String key : path) {
            if (o == null || !o.has(key) || !o.get(key).isJsonObject()) return null;
            o = o.getAsJsonObject(key);
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
