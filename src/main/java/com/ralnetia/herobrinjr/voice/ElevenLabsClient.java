package com.ralnetia.herobrinjr.voice;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

/**
 * ElevenLabs text-to-speech. Returns raw 22,050 Hz 16-bit mono PCM
 * ({@code pcm_22050}), the format the voice player and cache expect.
 */
public final class ElevenLabsClient {

    /** One daemon worker, so lines are spoken in the order they were said. */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HerobrinJr-Voice");
        t.setDaemon(true);
        return t;
    });

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private ElevenLabsClient() {
    }

    /**
     * {@code status} is the HTTP status, 0 when the call never got one.
     * {@code authProblem}: a bad key or no credits. {@code voiceMissing}: the
     * voice id is not on this account.
     */
    public record Result(boolean ok, byte[] pcm, int status, String error, boolean authProblem,
                         boolean voiceMissing) {
        static Result fail(int status, String error, boolean voiceMissing) {
            return new Result(false, new byte[0], status, error, status == 401 || status == 403, voiceMissing);
        }
    }

    /** A voice in the account's library; {@code labels} are ElevenLabs' gender, age, description... */
    public record Voice(String id, String name, Map<String, String> labels) {
    }

    /**
     * What should be read aloud: no § codes, emoji, markup, *** masks,
     * *actions* or [stage directions]. "" when nothing speakable is left.
     */
    public static String speakable(String raw) {
        String t = raw.replaceAll("§.", "")
                .replaceAll("\\*{3,}", " ")
                .replace("**", "")
                .replaceAll("\\*[^*\\n]+\\*|\\[[^\\]]*\\]", " ")
                .replaceAll("[\\p{So}\\p{Cs}\\x{FE0F}\\x{200D}*_~`#<>]", "")
                .replaceAll("\\s+", " ").trim();
        return t.codePoints().anyMatch(Character::isLetterOrDigit) ? t : "";
    }

    /** Speaks {@code text}; blocking, never throws. An empty {@code lang} lets the model choose. */
    public static Result synthesize(String baseUrl, String apiKey, String voiceId, String modelId, String text,
                                    String lang, double speed) {
        if (voiceId.isEmpty()) return Result.fail(0, "no voice id", true);
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        body.addProperty("model_id", modelId);
        if (lang != null && !lang.isEmpty()) body.addProperty("language_code", lang);
        JsonObject settings = new JsonObject();
        settings.addProperty("speed", speed);
        body.add("voice_settings", settings);
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + "/v1/text-to-speech/"
                            + URLEncoder.encode(voiceId, StandardCharsets.UTF_8) + "?output_format=pcm_22050"))
                    .timeout(Duration.ofSeconds(30))
                    .header("xi-api-key", apiKey)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
                    .build();
            HttpResponse<byte[]> response = HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
            int status = response.statusCode();
            if (status == 200) return new Result(true, response.body(), 200, "", false, false);
            String error = new String(response.body(), StandardCharsets.UTF_8);
            return Result.fail(status, errorOf(error), status == 404 || error.contains("voice_not_found"));
        } catch (IllegalArgumentException e) {
            return Result.fail(0, "Invalid setting (URL or key): " + e.getMessage(), false);
        } catch (IOException e) {
            return Result.fail(0, "Connection error: " + e.getClass().getSimpleName() + " " + e.getMessage(), false);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Result.fail(0, "Interrupted", false);
        }
    }

    /** The voices of the account behind {@code apiKey}. */
    public static List<Voice> defaultVoices(String baseUrl, String apiKey) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + "/v1/voices"))
                .timeout(Duration.ofSeconds(20))
                .header("xi-api-key", apiKey)
                .GET().build();
        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (response.statusCode() != 200) {
            throw new IOException(response.statusCode() + " " + errorOf(response.body()));
        }
        List<Voice> voices = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("voices")) {
            JsonObject v = e.getAsJsonObject();
            Map<String, String> labels = new HashMap<>();
            if (v.has("labels") && v.get("labels").isJsonObject()) {
                v.getAsJsonObject("labels").entrySet().forEach(l -> {
                    if (l.getValue().isJsonPrimitive()) {
                        labels.put(l.getKey(), l.getValue().getAsString().toLowerCase(Locale.ROOT));
                    }
                });
            }
            voices.add(new Voice(v.get("voice_id").getAsString(), v.get("name").getAsString(), labels));
        }
        return voices;
    }

    /** A young-sounding voice (it is pitched up later), or null. */
    @Nullable
    public static Voice pickKidVoice(List<Voice> voices) {
        return best(voices, v -> score(v, "young", "child", "kid", "teen", "playful", "cheerful", "energetic"));
    }

    /** A deep or older male voice, or null. */
    @Nullable
    public static Voice pickDadVoice(List<Voice> voices) {
        return best(voices, v -> "male".equals(v.labels().get("gender"))
                ? score(v, "deep", "old", "middle", "gravel", "raspy", "dark", "husky", "mature") : 0);
    }

    /** How many of the words the voice's labels and name contain. */
    private static int score(Voice v, String... words) {
        String text = (v.name() + " " + String.join(" ", v.labels().values())).toLowerCase(Locale.ROOT);
        int score = 0;
        for (String w : words) {
            if (text.contains(w)) score++;
        }
        return score;
    }

    /** The first voice with the highest positive score. */
    @Nullable
    private static Voice best(List<Voice> voices, ToIntFunction<Voice> score) {
        Voice best = null;
        int top = 0;
        for (Voice v : voices) {
            int s = score.applyAsInt(v);
            if (s > top) {
                top = s;
                best = v;
            }
        }
        return best;
    }

    /** The readable part of an error body: ElevenLabs' detail, OpenAI's error, or the start of it. */
    static String errorOf(String body) {
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            JsonElement e = json.has("detail") ? json.get("detail") : json.has("error") ? json.get("error") : json.get("message");
            if (e != null && e.isJsonArray() && !e.getAsJsonArray().isEmpty()) e = e.getAsJsonArray().get(0);
            if (e != null && e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                e = o.has("message") ? o.get("message") : o.has("msg") ? o.get("msg") : o.get("status");
            }
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        } catch (RuntimeException ignored) {
            // not JSON
        }
        return shorten(body);
    }

    static String shorten(String body) {
        String s = body.replaceAll("\\s+", " ").trim();
        return s.length() > 200 ? s.substring(0, 200) : s;
    }
}
