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
 * Answers computed from the request. When JSON is asked for (an Anthropic schema or an OpenAI
 * response_format), a JSON object the user wrote in the last message is the reply; else the schema,
 * or the template in the prompt ({"say": "<...>", "count": <number>}), is filled with a sentence made
 * of the user's words. Plain requests get the sentence. baseUrl() ends in /v1 (OpenAI style); the
 * Anthropic style takes it without /v1. Other paths get a web page, as on real services. A key other
 * than KEY gets the provider's 401.
 */
public final class AiServer {

    /** The one key accepted (Bearer for the OpenAI style, x-api-key for the Anthropic style). */
    public static final String KEY = "sk-standin";
    private static final Pattern HEADER = Pattern.compile("(?m)^\\[[^\\]\\n]+\\][ \\t]*$");
    private static final Pattern QUOTED = Pattern.compile("(?:^|\\s)\"(.*)\"[.!?]?\\s*$");
    private static final Pattern PLACEHOLDER = Pattern.compile("^<[^<>]*>$");
    private static final AtomicLong IDS = new AtomicLong();
    private static final TypeAdapter<JsonElement> ELEMENT = new Gson().getAdapter(JsonElement.class);

    private final HttpServer http;

    private AiServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1 at the port (0 = any free one). */
    public static AiServer start(int port) throws IOException {
        // Binds the loopback address only, over plain HTTP, unlike the providers' HTTPS hosts.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/v1/chat/completions", ex -> chat(ex, false));
        http.createContext("/v1/messages", ex -> chat(ex, true));
        http.createContext("/v1/models", ex -> {
            // The key is read as a Bearer token only, so an Anthropic-style x-api-key request gets
            // 401 here, though Anthropic's own model list takes that header; the list also has one
            // model where the providers list many.
            if (!refused(ex, false)) send(ex, 200, "application/json",
                    "{\"object\":\"list\",\"data\":[{\"id\":\"standin\",\"object\":\"model\"}]}");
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
        // Neither max_tokens nor the anthropic-version header is required here; Anthropic answers
        // 400 when either is missing.
        if (refused(ex, anthropic)) return;
        JsonObject out;
        try {
            JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String reply = reply(req, anthropic);
            // The bodies lack the usage counts both providers send, and a request asking to stream
            // still gets one JSON body rather than server-sent events.
            out = JsonParser.parseString(anthropic
                    ? "{\"type\":\"message\",\"role\":\"assistant\",\"content\":[{\"type\":\"text\"}],\"stop_reason\":\"end_turn\"}"
                    : "{\"object\":\"chat.completion\",\"choices\":[{\"index\":0,\"message\":{\"role\":\"assistant\"},\"finish_reason\":\"stop\"}]}")
                    .getAsJsonObject();
            JsonObject slot = anthropic ? out.getAsJsonArray("content").get(0).getAsJsonObject()
                    : out.getAsJsonArray("choices").get(0).getAsJsonObject().getAsJsonObject("message");
            slot.addProperty(anthropic ? "text" : "content", reply);
            out.addProperty("id", (anthropic ? "msg_standin_" : "chatcmpl-standin-") + IDS.incrementAndGet());
            String model = req.has("model") ? req.get("model").getAsString() : "";
            // Any model name is echoed back and a missing or blank one becomes standin; the
            // providers require a model and reject unknown ones.
            out.addProperty("model", model.isBlank() ? "standin" : model);
        } catch (RuntimeException e) {
            // The OpenAI error shape is sent for both styles; Anthropic's own errors have type
            // error with an inner invalid_request_error type.
            send(ex, 400, "application/json", "{\"error\":{\"message\":\"Unreadable request: "
                    + e.getClass().getSimpleName() + "\"}}");
            return;
        }
        send(ex, 200, "application/json", out.toString());
    }

    /** True, with the provider's 401 sent, when the request's key is not KEY. */
    private static boolean refused(HttpExchange ex, boolean anthropic) throws IOException {
        String key = anthropic ? ex.getRequestHeaders().getFirst("x-api-key")
                : String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
        if (KEY.equals(key)) return false;
        send(ex, 401, "application/json", anthropic
                ? "{\"type\":\"error\",\"error\":{\"type\":\"authentication_error\",\"message\":\"invalid x-api-key\"}}"
                : "{\"error\":{\"message\":\"Incorrect API key provided.\",\"code\":\"invalid_api_key\"}}");
        return true;
    }

    /** The reply text for a request (see the class comment). */
    private static String reply(JsonObject req, boolean anthropic) {
        // The last user message, the bytes of its image (-1 = none) and the system prompt.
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
        // Only the part after the last section header (such as "[NOW]") is what was just said.
        Matcher h = HEADER.matcher(user);
        int from = 0;
        while (h.find()) from = h.end();
        String last = user.substring(from).trim();
        String sentence = sentence(last, image[0]);

        JsonObject schema = anthropic ? dig(req, "output_config", "format", "schema") : null;
        // Any response_format turns this on, even type text, which OpenAI answers with plain text.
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

    /** A sentence of the user's words: a <<<quoted>>> part, the first line ending in a quote, else the first line sans [TAG]. */
    private static String sentence(String last, int imageBytes) {
        Matcher fenced = Pattern.compile("<<<(.*?)>>>", Pattern.DOTALL).matcher(last);
        String words = fenced.find() ? fenced.group(1).trim() : "";
        for (String line : words.isEmpty() ? last.split("\n") : new String[0]) {
            Matcher q = QUOTED.matcher(line);
            if (q.find()) {
                words = q.group(1).trim();
                break;
            }
            if (words.isEmpty()) words = line.replaceFirst("^\\[[^\\]]*\\]\\s*", "").trim();
        }
        String said = words.isEmpty() ? "You said nothing." : "You said: " + words;
        return imageBytes >= 0 ? "I see your picture (" + imageBytes + " bytes). " + said : said;
    }

    /** Text of a content string or block list; the bytes of an image block go into image[0]. */
    private static String text(JsonElement content, int[] image) {
        if (content == null || content.isJsonNull()) return "";
        if (content.isJsonPrimitive()) return content.getAsString();
        StringBuilder sb = new StringBuilder();
        for (JsonElement b : content.getAsJsonArray()) {
            JsonObject block = b.getAsJsonObject();
            String type = block.has("type") ? block.get("type").getAsString() : "";
            if (type.equals("text")) sb.append(sb.length() > 0 ? "\n" : "").append(block.get("text").getAsString());
            JsonObject src = dig(block, type.equals("image_url") ? "image_url" : "source");
            if (type.startsWith("image") && src != null && image != null) {
                String data = src.has("data") ? src.get("data").getAsString() : src.get("url").getAsString();
                try {
                    image[0] = Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1)).length;
                } catch (IllegalArgumentException link) {
                    // Nothing is fetched, so a linked image counts as 0 bytes; the providers
                    // download it.
                    image[0] = 0; // a link, not inline data
                }
            }
        }
        return sb.toString();
    }

    /** Fills a JSON schema: enums their first value, strings the sentence, objects recursively. */
    private static JsonElement fromSchema(JsonObject s, String sentence) {
        if (s.has("enum") && !s.getAsJsonArray("enum").isEmpty()) return s.getAsJsonArray("enum").get(0);
        if (s.has("anyOf")) return fromSchema(s.getAsJsonArray("anyOf").get(0).getAsJsonObject(), sentence);
        JsonElement t = s.get("type");
        String type = t == null ? (s.has("properties") ? "object" : "string")
                : t.isJsonArray() ? t.getAsJsonArray().get(0).getAsString() : t.getAsString();
        switch (type) {
            case "object" -> {
                JsonObject o = new JsonObject();
                JsonObject props = dig(s, "properties");
                if (props != null) props.entrySet().forEach(e ->
                        o.add(e.getKey(), fromSchema(e.getValue().getAsJsonObject(), sentence)));
                return o;
            }
            case "array" -> { return new JsonArray(); }
            case "boolean" -> { return new JsonPrimitive(false); }
            case "integer", "number" -> { return new JsonPrimitive(0); }
            case "null" -> { return JsonNull.INSTANCE; }
            default -> { return new JsonPrimitive(sentence); }
        }
    }

    /** Fills a prompt's template: "<placeholders>" get the sentence, other words stay as written. */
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
     * The last top-level {...} in the text that parses: as written (strict JSON), or as a template
     * with bare <placeholders> read as 0 and ", ..." list tails dropped.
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
                if (e != null && e.isJsonObject()) {
                    found = e;
                    i = end;
                }
            } catch (IOException | RuntimeException notJson) {
                // keep looking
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
