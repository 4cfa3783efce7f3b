package com.ralnetia.herobrinjr.voice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Speech-to-text over HTTP: ElevenLabs Scribe, or any OpenAI-style
 * {@code /audio/transcriptions} server (Groq, OpenAI, Mistral, your own).
 * Loaded on dedicated servers too (the client config names the provider ids),
 * so nothing client-only in here.
 */
public final class SpeechToText {

    /** One daemon worker; takes are transcribed one after the other. */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HerobrinJr-STT");
        t.setDaemon(true);
        return t;
    });

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /** Where a 422 names the field it rejected: {@code "loc":["body","no_verbatim"]}. */
    private static final Pattern REJECTED = Pattern.compile("\"loc\"\\s*:\\s*\\[\\s*\"body\"\\s*,\\s*\"([^\"]+)\"");

    /** What the models "hear" in silence: subtitle credits and outros, compared without punctuation. */
    private static final Set<String> HALLUCINATIONS = Set.of(
            "thanks for watching", "thank you for watching", "thanks for watching and see you next time",
            "please subscribe", "subtitles by the amaraorg community", "altyazı mk",
            "abone olmayı unutmayın", "untertitel im auftrag des zdf 2017", "untertitel der amaraorg community",
            "sous-titrage st 501", "subtítulos realizados por la comunidad de amaraorg");

    private SpeechToText() {
    }

    public enum Provider {
        ELEVENLABS("elevenlabs", "scribe_v2", "https://api.elevenlabs.io"),
        GROQ("groq", "whisper-large-v3", "https://api.groq.com/openai/v1"),
        OPENAI("openai", "gpt-4o-mini-transcribe", "https://api.openai.com/v1"),
        MISTRAL("mistral", "voxtral-mini-latest", "https://api.mistral.ai/v1"),
        /** Any OpenAI-style server; it has no address of its own, so the base URL must be set. */
        CUSTOM("custom", "whisper-1", "");

        /** The config values, "auto" first. */
        public static final List<String> IDS = List.of("auto", "elevenlabs", "groq", "openai", "mistral", "custom");

        public final String id;
        public final String defaultModel;
        public final String defaultBaseUrl;

        Provider(String id, String defaultModel, String defaultBaseUrl) {
            this.id = id;
            this.defaultModel = defaultModel;
            this.defaultBaseUrl = defaultBaseUrl;
        }

        /** null for "auto" and unknown ids. */
        @Nullable
        public static Provider byId(String id) {
            for (Provider p : values()) {
                if (p.id.equalsIgnoreCase(id.trim())) return p;
            }
            return null;
        }

        /** The provider a key's format gives away, or null. */
        @Nullable
        public static Provider guess(String key) {
            if (key.startsWith("gsk_")) return GROQ;
            if (key.startsWith("sk_")) return ELEVENLABS;
            if (key.startsWith("sk-")) return OPENAI;
            return null;
        }
    }

    /** A blank base URL or model means the provider's own. */
    public record Settings(Provider provider, String baseUrl, String key, String model) {
    }

    /** {@code text} is cleaned and may be empty; {@code error} is empty on success. */
    public record Result(boolean ok, String text, String error, boolean authProblem, boolean quotaProblem) {
        static Result fail(String error) {
            return new Result(false, "", error, false, false);
        }
    }

    /**
     * Transcribes 16 kHz mono 16-bit PCM. Blocking; never throws.
     *
     * @param lang       a language code, or null to let the service detect it
     * @param vocabulary comma-separated names the service should expect
     */
    public static Result transcribe(Settings s, byte[] pcm16k, @Nullable String lang, String vocabulary) {
        Provider p = s.provider();
        String base = s.baseUrl().isBlank() ? p.defaultBaseUrl : s.baseUrl().trim();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        if (base.isEmpty()) return Result.fail("no base URL set for " + p.id);
        String model = s.model().isBlank() ? p.defaultModel : s.model().trim();

        List<String[]> fields = new ArrayList<>();
        if (p == Provider.ELEVENLABS) {
            fields.add(new String[]{"model_id", model});
            fields.add(new String[]{"file_format", "pcm_s16le_16"});
            if (lang != null) fields.add(new String[]{"language_code", lang});
            fields.add(new String[]{"tag_audio_events", "false"});
            for (String term : keyterms(vocabulary)) fields.add(new String[]{"keyterms", term});
            fields.add(new String[]{"no_verbatim", "true"});
        } else {
            fields.add(new String[]{"model", model});
            fields.add(new String[]{"temperature", "0"});
            if (lang != null && p != Provider.MISTRAL) fields.add(new String[]{"language", lang});
            if (!vocabulary.isBlank() && p != Provider.MISTRAL) fields.add(new String[]{"prompt", vocabulary});
        }

        // One retry: a 422 that names a field we sent is retried without that field.
        boolean retried = false;
        while (true) {
            HttpResponse<String> response;
            try {
                String boundary = "----HerobrinJr" + UUID.randomUUID().toString().replace("-", "");
                HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(p == Provider.ELEVENLABS
                                ? base + "/v1/speech-to-text" : base + "/audio/transcriptions"))
                        .timeout(Duration.ofSeconds(30))
                        .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                        .POST(HttpRequest.BodyPublishers.ofByteArray(p == Provider.ELEVENLABS
                                ? multipart(boundary, fields, "audio.pcm", "application/octet-stream", pcm16k)
                                : multipart(boundary, fields, "audio.wav", "audio/wav", AudioUtil.wav(pcm16k, 16000))));
                if (p == Provider.ELEVENLABS) b.header("xi-api-key", s.key());
                else if (!s.key().isEmpty()) b.header("Authorization", "Bearer " + s.key());
                response = HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                return Result.fail("Invalid setting (URL or key): " + e.getMessage());
            } catch (IOException e) {
                return Result.fail("Connection error: " + e.getClass().getSimpleName() + " " + e.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return Result.fail("Interrupted");
            }

            int status = response.statusCode();
            String body = response.body() == null ? "" : response.body();
            if (status == 200) {
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    return new Result(true, json.has("text") ? clean(json.get("text").getAsString()) : "", "", false, false);
                } catch (RuntimeException e) {
                    return Result.fail("Unreadable reply: " + ElevenLabsClient.shorten(body));
                }
            }
            Matcher m = REJECTED.matcher(body);
            if (status == 422 && !retried && m.find()) {
                String rejected = m.group(1);
                if (fields.removeIf(f -> f[0].equals(rejected))) {
                    retried = true;
                    continue;
                }
            }
            String error = status + " " + ElevenLabsClient.errorOf(body);
            boolean quota = status == 429 || error.toLowerCase(Locale.ROOT).contains("quota");
            return new Result(false, "", error, status == 401 || status == 403, quota);
        }
    }

    private static byte[] multipart(String boundary, List<String[]> fields, String fileName, String fileType,
                                    byte[] file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] f : fields) {
            out.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n"
                    + f[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        out.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: " + fileType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.writeBytes(file);
        out.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    /**
     * Drops sound tags like [music] and (laughs), tidies the spacing, and
     * returns "" for known silence hallucinations or text with no words.
     */
    public static String clean(String text) {
        String t = text.replaceAll("\\[[^\\]]*\\]|\\([^)]*\\)", " ").replaceAll("\\s+", " ").trim();
        String bare = t.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}\\s-]", "").replaceAll("\\s+", " ").trim();
        return bare.isEmpty() || HALLUCINATIONS.contains(bare) ? "" : t;
    }

    /**
     * The vocabulary as a list of terms: split on commas, trimmed, without
     * duplicates, odd characters, or terms over 5 words or 50 characters.
     */
    public static List<String> keyterms(String vocabulary) {
        Set<String> terms = new LinkedHashSet<>();
        for (String term : vocabulary.split(",")) {
            String t = term.trim();
            if (!t.isEmpty() && t.length() <= 50 && t.split("\\s+").length <= 5 && t.matches("[\\p{L}\\p{N} .'-]+")) {
                terms.add(t);
            }
        }
        return new ArrayList<>(terms);
    }
}
