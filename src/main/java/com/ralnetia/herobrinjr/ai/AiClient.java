/*
 * Sends one chat request to a hosted language-model HTTP API on a background thread and returns
 * the outcome as a Result instead of throwing. Settings are snapshotted from config. Then run
 * builds the request in the Anthropic Messages format or the OpenAI Chat Completions format, sends
 * it, and reacts to the status in a loop of at most six attempts. Depending on the failure, it
 * backs off, switches base address, drops a rejected parameter, or switches to another model.
 * Three session-wide concurrent maps (quirks, base fixes, model overrides) keep what each call
 * learned, so later calls start from it. Successful bodies are parsed as plain JSON or as SSE
 * "data:" lines.
 */
package com.ralnetia.herobrinjr.ai;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

/**
 * Provider-agnostic async chat client.
 *
 * Two wire protocols cover all providers:
 *  - Anthropic Messages API (Claude): output_config.format = json_schema, effort,
 *    fallbacks, prompt caching, base64 vision.
 *  - OpenAI Chat Completions (everything else): response_format = json_object,
 *    OpenAI-format vision. The schema is not sent there — the prompt asks for JSON
 *    and the engine parses it.
 *
 * Robustness: HTML-error-page detection with a /v1 base-URL retry, a quirk
 * self-healer that drops unsupported parameters and retries, and model auto-fallback.
 */
public final class AiClient {

    /**
     * Counter shared by every pool thread so each one gets a distinct name suffix, e.g.
     * HerobrinJr-AI-1, HerobrinJr-AI-2.
     */
    private static final AtomicInteger THREAD_ID = new AtomicInteger();
    /**
     * Two threads means at most two model calls are in flight at once, and further complete calls
     * queue behind them. The threads are daemons so a pending call does not hold up JVM exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "HerobrinJr-AI-" + THREAD_ID.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    /**
     * One client is reused by every call. The 10-second connect timeout is separate from the
     * per-request timeout set from Settings. The NORMAL policy follows redirects except from https
     * to http.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * Sent as the anthropic-version header on every Messages request.
     */
    private static final String ANTHROPIC_VERSION = "2023-06-01";
    /**
     * Sent as the anthropic-beta header, and only when the body also carries the fallbacks field.
     */
    private static final String FALLBACK_BETA = "server-side-fallback-2026-07-01";

    /**
     * Result.ok pairs with NONE. Every failure path in run and the parsers picks one of the other
     * kinds, so callers can branch on the kind rather than parse the message.
     */
    public enum ErrorKind {
        NONE, NO_KEY, DISABLED, AUTH, RATE_LIMIT, NOT_FOUND,
        REFUSAL, NETWORK, TIMEOUT, BAD_REQUEST, SERVER, EMPTY
    }

    /**
     * Resolved snapshot of the AI configuration. autoModel controls automatic model
     * fallback (only true when the model was left blank in config).
     */
    public record Settings(AiProvider provider, String apiKey, String model,
                           String baseUrl, String effort, int maxTokens,
                           int timeoutSeconds, boolean autoModel) {

        /** When set, fromConfig() returns this instead of reading the config. */
        public static volatile Settings testOverride;

        /**
         * Shorter form that fixes autoModel to false, so settings built this way never trigger the
         * model-list fallback in run.
         */
        public Settings(AiProvider provider, String apiKey, String model, String baseUrl,
                        String effort, int maxTokens, int timeoutSeconds) {
            this(provider, apiKey, model, baseUrl, effort, maxTokens, timeoutSeconds, false);
        }

        /**
         * Builds a fresh snapshot on every call, so config edits take effect on the next request
         * without a restart.
         */
        public static Settings fromConfig() {
            // The volatile field is read once into a local, so a concurrent reset to null cannot
            // slip in between the check and the return.
            Settings override = testOverride;
            if (override != null) return override;

            String key = HJConfig.apiKey();
            String base = HJConfig.BASE_URL.get().trim();
            // resolve receives the raw provider setting together with the key and the
            // still-untrimmed-of-slashes base, so it can use them when the setting alone does not
            // settle the provider.
            AiProvider provider = AiProvider.resolve(HJConfig.PROVIDER.get(), key, base);

            String model = HJConfig.MODEL.get().trim();
            // autoModel is true only when the model was left blank; the provider default fills it,
            // and run may later replace it with one from /models.
            boolean auto = model.isEmpty();
            if (auto) model = provider.defaultModel;
            // A blank base takes the provider default. The trailing slashes are then stripped so
            // the paths appended later ("/chat/completions", "/v1/messages", "/models") never
            // produce a double slash.
            if (base.isEmpty()) base = provider.defaultBaseUrl;
            while (base.endsWith("/")) base = base.substring(0, base.length() - 1);

            // Effort is trimmed only; an empty effort means buildAnthropic sends no effort field.
            return new Settings(provider, key, model, base,
                    HJConfig.EFFORT.get().trim(),
                    HJConfig.MAX_TOKENS.get(),
                    HJConfig.TIMEOUT_SECONDS.get(),
                    auto);
        }

        /**
         * Providers that need no key always pass; others pass only with a non-empty key. An empty
         * key is also why buildOpenAi and pickAvailableModel skip the Authorization header.
         */
        public boolean hasCredentials() {
            return !provider.needsKey || !apiKey.isEmpty();
        }
    }

    /**
     * A single model call. Anthropic gets the schema as a JSON schema; OpenAI
     * providers only get JSON mode when a schema is present.
     *
     * @param image optional raw JPEG bytes for vision-capable models; null = text-only.
     */
    public record Request(String system, String user, JsonObject schema,
                          byte[] image) {
        /**
         * Text-only form; a null image keeps both builders on the plain string content path.
         */
        public Request(String system, String user, JsonObject schema) {
            this(system, user, schema, null);
        }
    }

    /**
     * ok is true only on success. On failure text is "" and errorMessage explains. model is the
     * name the response reported when present, else the requested one, and millis is wall-clock
     * time since run started.
     */
    public record Result(boolean ok, String text, ErrorKind error, String errorMessage,
                         String model, long millis) {
        /**
         * Success always carries NONE and an empty error message.
         */
        static Result ok(String text, String model, long millis) {
            return new Result(true, text, ErrorKind.NONE, "", model, millis);
        }

        /**
         * A null message is normalised to "" so callers can print errorMessage without a null
         * check.
         */
        static Result fail(ErrorKind kind, String message, String model, long millis) {
            return new Result(false, "", kind, message == null ? "" : message, model, millis);
        }
    }

    private AiClient() {
    }

    /**
     * All work, including the blocking HTTP send, the retries and their sleeps, runs on the
     * two-thread pool, never on the caller's thread. HTTP and parse failures come back as a failed
     * Result rather than as an exceptional future.
     */
    public static CompletableFuture<Result> complete(Settings settings, Request request) {
        return CompletableFuture.supplyAsync(() -> run(settings, request), EXECUTOR);
    }

    /** auto-fallback aynı oturumda başarılı olduysa, çalışan model adı. */
    private static final Map<String, String> MODEL_OVERRIDES = new ConcurrentHashMap<>();
    /** Working base URL found for a configured base during this session, so the wrong
     *  address isn't tried again. Key: the configured base. */
    private static final Map<String, String> BASE_FIXES = new ConcurrentHashMap<>();

    /**
     * Looks up the override under provider id, "|" and the configured model, so the configured
     * name stays the key even after a switch. With no override the configured name is returned
     * unchanged.
     */
    public static String effectiveModel(Settings s) {
        return MODEL_OVERRIDES.getOrDefault(s.provider().id + "|" + s.model(), s.model());
    }

    /**
     * Loops over attempts, rebuilding the request each time from the current base, effective model
     * and learned quirks. Each failure either triggers a continue with something changed or ends
     * with a Result.
     */
    private static Result run(Settings settings, Request request) {
        long start = System.currentTimeMillis();
        // Fails before any network traffic, and reports 0 ms because nothing was attempted.
        if (!settings.hasCredentials()) {
            return Result.fail(ErrorKind.NO_KEY, "No API key", settings.model(), 0);
        }

        // A previously-discovered working address takes priority.
        String configuredBase = settings.baseUrl();
        // withBase hands back the same instance when no fix is stored, so the common case
        // allocates nothing.
        Settings s = withBase(settings, BASE_FIXES.getOrDefault(configuredBase, configuredBase));
        // Each recovery has its own flag or counter so it is tried a bounded number of times.
        // transientRetries is shared by I/O errors and retryable statuses.
        boolean triedOtherBase = false;
        boolean triedModelPick = false;
        int transientRetries = 0, heals = 0;
        String lastError = "";

        // Six passes cap the total, because the recoveries together could otherwise ask for more
        // continues than that.
        for (int attempt = 0; attempt < 6; attempt++) {
            // Re-read every pass so an override just stored by pickAvailableModel is used on the
            // very next attempt.
            String model = effectiveModel(s);
            // Quirks are keyed by provider and effective model, so after a model switch the new
            // model starts with an empty set.
            String quirkKey = s.provider().id + "|" + model;
            // The set is live and shared with heal: a quirk added after a rejection changes what
            // the builder emits on the next pass and in later calls.
            Set<String> quirks = QUIRKS.computeIfAbsent(quirkKey,
                    k -> ConcurrentHashMap.newKeySet());

            HttpRequest httpRequest;
            // URI.create rejects a malformed base, and the request builder rejects a key
            // containing characters illegal in a header; both surface as IllegalArgumentException.
            try {
                httpRequest = s.provider().isAnthropic()
                        ? buildAnthropic(s, model, request, quirks)
                        : buildOpenAi(s, model, request, quirks);
            } catch (IllegalArgumentException e) {
                return Result.fail(ErrorKind.BAD_REQUEST,
                        "Invalid setting (URL or API key): " + e.getMessage(), model, elapsed(start));
            }

            HttpResponse<String> response;
            try {
                response = HTTP.send(httpRequest, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            } catch (HttpTimeoutException e) {
                return Result.fail(ErrorKind.TIMEOUT, "Timed out", model, elapsed(start));
            } catch (IOException e) {
                // The post-increment means a retry happens only while the counter is still 0. If
                // an earlier 5xx or 429 retry already used it, the first I/O error fails at once.
                if (transientRetries++ < 1) {
                    sleep(800);
                    continue; // flaky connection (TLS blip, closed socket) — one gentle retry
                }
                return Result.fail(ErrorKind.NETWORK,
                        "Connection error: " + e.getClass().getSimpleName() + " " + e.getMessage(),
                        model, elapsed(start));
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so whoever owns the pool thread can still see the
                // interruption.
                Thread.currentThread().interrupt();
                return Result.fail(ErrorKind.NETWORK, "Iptal edildi", model, elapsed(start));
            }

            int status = response.statusCode();
            // Guards against a null body so the startsWith checks and the error extraction below
            // never see null.
            String body = response.body() == null ? "" : response.body();

            if (status == 200) {
                // Leading whitespace is removed so a page starting with a newline before "<" is
                // still recognised.
                String trimmed = body.stripLeading();
                // The classic wrong-base-URL trap: a router/provider returns an HTML page
                // instead of JSON with 200 OK. Try /v1 (or base-without-/v1) once.
                if (trimmed.startsWith("<")) {
                    // otherBase returns null when there is no sensible alternative, and
                    // triedOtherBase limits the switch to once per call.
                    String other = otherBase(s);
                    if (other != null && !triedOtherBase) {
                        triedOtherBase = true;
                        HerobrinJr.LOGGER.info("[AI] {} returned a web page, trying {} instead.", s.baseUrl(), other);
                        s = withBase(s, other);
                        // Stored before the alternative is proven. Later calls, including ones on
                        // the other pool thread, start from it, and it is removed again if the
                        // switched base also returns a page.
                        BASE_FIXES.put(configuredBase, other);
                        continue;
                    }
                    BASE_FIXES.remove(configuredBase);
                    // The message quotes the configured base rather than the switched one, since
                    // that is the value the user can edit.
                    return Result.fail(ErrorKind.BAD_REQUEST,
                            "The server returned a web page instead of JSON; the API address may be wrong (on most services it ends in /v1): "
                                    + settings.baseUrl(),
                            model, elapsed(start));
                }
                // JSON syntax errors and wrong element types from Gson are RuntimeExceptions;
                // catching them here turns a garbled 200 response into EMPTY instead of an
                // exceptional future.
                try {
                    // Some gateways answer in SSE format ("data: {...}"); collect those
                    // too instead of failing.
                    if (trimmed.startsWith("data:") || trimmed.startsWith("event:")) {
                        // Checked before the provider branch because either protocol's gateway may
                        // stream.
                        return parseStream(trimmed, model, start);
                    }
                    return s.provider().isAnthropic()
                            ? parseAnthropic(body, model, start)
                            : parseOpenAi(body, model, start);
                } catch (RuntimeException e) {
                    return Result.fail(ErrorKind.EMPTY, "Unreadable answer: " + e.getMessage(), model, elapsed(start));
                }
            }

            // Extracted before the switch because it feeds both heal's phrase matching and every
            // failure message below.
            lastError = errorMessage(body);
            switch (status) {
                // Retryable statuses wait and retry up to twice. Trace with no Retry-After header:
                // the first 503 raises the counter to 1 and waits 1000 ms, the second raises it to
                // 2 and waits 4000 ms, and the third fails with SERVER (RATE_LIMIT for 429).
                case 429, 500, 502, 503, 504, 529 -> {
                    if (transientRetries++ < 2) {
                        sleep(retryDelayMillis(response, transientRetries));
                        continue;
                    }
                    return Result.fail(status == 429 ? ErrorKind.RATE_LIMIT : ErrorKind.SERVER,
                            status + ": " + lastError, model, elapsed(start));
                }
                case 400, 422 -> {
                    // The image can only be blamed if the rejected request actually carried one.
                    boolean sentImage = request.image() != null && !quirks.contains("no_images");
                    // heals++ runs before heal, so a rejection that heal cannot explain still uses
                    // one of the four heals. heal returns true only when a new quirk was recorded,
                    // so an unchanged request is never resent.
                    if (heals++ < 4 && heal(s.provider(), quirks, lastError, sentImage)) {
                        HerobrinJr.LOGGER.info("[AI] {} request rejected ('{}'), adapting it and trying again.", quirkKey, lastError);
                        continue;
                    }
                    // Sometimes it isn't the parameters that are wrong but the model
                    // (a blank model in config, a dead model name) — try a working
                    // model before giving up.
                    if (!s.provider().isAnthropic() && s.autoModel() && !triedModelPick
                            && looksLikeModelProblem(lastError)) {
                        // Only reached for OpenAI-style providers with a blank configured model,
                        // and only once per call, after parameter healing has nothing left to
                        // change.
                        triedModelPick = true;
                        // A true result means an override was stored; the next pass picks it up
                        // through effectiveModel.
                        if (pickAvailableModel(s)) {
                            continue;
                        }
                    }
                    return Result.fail(ErrorKind.BAD_REQUEST, status + ": " + lastError, model, elapsed(start));
                }
                // Credential errors are final; retrying with the same key would fail the same way.
                case 401, 403 -> {
                    return Result.fail(ErrorKind.AUTH, status + ": " + lastError, model, elapsed(start));
                }
                // Unlike 400, the error text is not checked here: for an auto-selected model a 404
                // alone is enough to try the model list once.
                case 404 -> {
                    // A 404 may really mean "model not found". Switch to an available
                    // model and retry.
                    if (!s.provider().isAnthropic() && s.autoModel() && !triedModelPick) {
                        triedModelPick = true;
                        if (pickAvailableModel(s)) {
                            continue;
                        }
                    }
                    return Result.fail(ErrorKind.NOT_FOUND, status + ": " + lastError, model, elapsed(start));
                }
                // Payment-required is grouped with AUTH because it too needs a change to the
                // account, not to the request.
                case 402 -> {
                    return Result.fail(ErrorKind.AUTH, "402 (bakiye/odeme): " + lastError, model, elapsed(start));
                }
                // Any other status, including unexpected 2xx or 3xx codes, ends the call with
                // SERVER.
                default -> {
                    return Result.fail(ErrorKind.SERVER, status + ": " + lastError, model, elapsed(start));
                }
            }
        }
        // Reached only when all six passes ended in continue; the message carries the last error
        // text seen.
        return Result.fail(ErrorKind.SERVER, "Tekrar denemeler tukendi: " + lastError, s.model(), elapsed(start));
    }

    /**
     * Records are immutable, so a changed base means a full copy with every other field carried
     * over; an equal base returns the same instance.
     */
    private static Settings withBase(Settings s, String base) {
        return base.equals(s.baseUrl()) ? s
                : new Settings(s.provider(), s.apiKey(), s.model(), base, s.effort(),
                s.maxTokens(), s.timeoutSeconds(), s.autoModel());
    }

    @Nullable
    static String otherBase(Settings s) {
        // Both branches assume trailing slashes were stripped in fromConfig, so endsWith("/v1")
        // sees the real last segment.
        String base = s.baseUrl();
        if (s.provider().isAnthropic()) {
            // native API lives at /v1 — a base like .../v1beta can't be auto-fixed
            return base.endsWith("/v1") ? base.substring(0, base.length() - 3) : null;
        }
        return base.endsWith("/v1") ? null : base + "/v1";
    }

    /**
     * Collects the delta.content fragments from an SSE body ("data: {...}" lines).
     * Handles both OpenAI-style chunks and Anthropic-style content_block_delta
     * events.
     */
    static Result parseStream(String body, String requestedModel, long start) {
        // Fragments from every event are appended in order, so the final text is the concatenation
        // of all deltas.
        StringBuilder text = new StringBuilder();
        String model = requestedModel;
        // Splitting on an optional \r handles both LF and CRLF line endings.
        for (String line : body.split("\\r?\\n")) {
            // "event:" lines, blank lines and SSE comments carry no payload and are skipped; only
            // "data:" lines are parsed.
            if (!line.startsWith("data:")) continue;
            String data = line.substring(5).trim();
            // "[DONE]" is the OpenAI end marker and is not JSON, so it is skipped rather than
            // parsed.
            if (data.isEmpty() || data.equals("[DONE]")) continue;
            // A data line that is not a JSON object throws here, and run turns that into an EMPTY
            // failure.
            JsonObject chunk = JsonParser.parseString(data).getAsJsonObject();
            // Each chunk may name the model, and the last one seen wins.
            model = str(chunk, "model", model);
            if (chunk.has("choices") && chunk.get("choices").isJsonArray()
                    && !chunk.getAsJsonArray("choices").isEmpty()) {
                // Only the first choice is read; any other choices in a chunk are ignored.
                JsonObject choice = chunk.getAsJsonArray("choices").get(0).getAsJsonObject();
                // prefer the delta, fall back to a whole message object, else nothing
                JsonObject part = choice.has("delta") && choice.get("delta").isJsonObject()
                        ? choice.getAsJsonObject("delta")
                        : choice.has("message") && choice.get("message").isJsonObject()
                        ? choice.getAsJsonObject("message") : new JsonObject();
                text.append(str(part, "content", ""));
            } else if ("content_block_delta".equals(str(chunk, "type", ""))
                    && chunk.has("delta") && chunk.get("delta").isJsonObject()) {
                // Anthropic-style streams put text in delta.text of content_block_delta events;
                // other event types such as message_start add nothing.
                text.append(str(chunk.getAsJsonObject("delta"), "text", ""));
            }
        }
        // Whitespace-only output counts as empty, e.g. a stream with only role or stop chunks.
        if (text.toString().isBlank()) {
            return Result.fail(ErrorKind.EMPTY, "Empty answer (stream)", model, elapsed(start));
        }
        return Result.ok(text.toString(), model, elapsed(start));
    }

    // ==================================================================================
    //  Anthropic Claude
    // ==================================================================================

    private static HttpRequest buildAnthropic(Settings s, String model, Request request, Set<String> quirks) {
        // Each pass rebuilds the body from scratch, so removing a quirked field needs only the
        // quirk check, not any undoing.
        JsonObject body = new JsonObject();
        body.addProperty("model", model);
        body.addProperty("max_tokens", s.maxTokens());

        // System prompt marked for prompt caching.
        JsonArray system = new JsonArray();
        // The system prompt is sent as a one-element block array because only the block form can
        // carry cache_control.
        JsonObject systemBlock = new JsonObject();
        systemBlock.addProperty("type", "text");
        systemBlock.addProperty("text", request.system());
        if (!quirks.contains("no_cache")) {
            JsonObject cache = new JsonObject();
            cache.addProperty("type", "ephemeral");
            systemBlock.add("cache_control", cache);
        }
        system.add(systemBlock);
        body.add("system", system);

        JsonArray messages = new JsonArray();
        JsonObject user = new JsonObject();
        user.addProperty("role", "user");
        // The image block precedes the text block, and the bytes are always labelled image/jpeg.
        // Once no_images is learned, the same call falls back to plain string content.
        if (request.image() != null && !quirks.contains("no_images")) {
            JsonArray content = new JsonArray();
            JsonObject image = new JsonObject();
            image.addProperty("type", "image");
            JsonObject source = new JsonObject();
            source.addProperty("type", "base64");
            source.addProperty("media_type", "image/jpeg");
            source.addProperty("data", Base64.getEncoder().encodeToString(request.image()));
            image.add("source", source);
            content.add(image);
            JsonObject text = new JsonObject();
            text.addProperty("type", "text");
            text.addProperty("text", request.user());
            content.add(text);
            user.add("content", content);
        } else {
            user.addProperty("content", request.user());
        }
        messages.add(user);
        body.add("messages", messages);

        // effort is added only when configured, model-supported and not quirked. format is added
        // only for a schema that is not quirked.
        JsonObject outputConfig = new JsonObject();
        if (!s.effort().isEmpty() && supportsEffort(model) && !quirks.contains("no_effort")) {
            outputConfig.addProperty("effort", s.effort());
        }
        if (request.schema() != null && !quirks.contains("no_format")) {
            JsonObject format = new JsonObject();
            format.addProperty("type", "json_schema");
            format.add("schema", request.schema());
            outputConfig.add("format", format);
        }
        // An empty output_config is omitted entirely rather than sent as {}.
        if (outputConfig.size() > 0) body.add("output_config", outputConfig);

        // The same flag drives both the body field and the beta header, so one is never sent
        // without the other.
        boolean fallbacks = supportsFallbacks(model) && !quirks.contains("no_fallbacks");
        if (fallbacks) body.addProperty("fallbacks", "default");

        // "/v1/messages" is appended to the base, which is why otherBase removes a trailing /v1
        // for this provider rather than adding one.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(s.baseUrl() + "/v1/messages"))
                .timeout(Duration.ofSeconds(s.timeoutSeconds()))
                .header("content-type", "application/json")
                .header("x-api-key", s.apiKey())
                .header("anthropic-version", ANTHROPIC_VERSION)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8));
        if (fallbacks) b.header("anthropic-beta", FALLBACK_BETA);
        return b.build();
    }

    /**
     * Throws on non-JSON or non-object bodies; run catches that as EMPTY.
     */
    private static Result parseAnthropic(String body, String requestedModel, long start) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        String model = str(root, "model", requestedModel);
        String stop = str(root, "stop_reason", "");
        // A refusal stop reason is checked before the text is gathered, so partial text from a
        // refused answer is never returned as success.
        if ("refusal".equals(stop)) {
            return Result.fail(ErrorKind.REFUSAL, "The model refused the request", model, elapsed(start));
        }
        StringBuilder text = new StringBuilder();
        JsonElement content = root.get("content");
        if (content != null && content.isJsonArray()) {
            // Text blocks are concatenated in order, and blocks of other types (non-objects or
            // anything not typed "text") are skipped.
            for (JsonElement el : content.getAsJsonArray()) {
                if (!el.isJsonObject()) continue;
                JsonObject block = el.getAsJsonObject();
                if ("text".equals(str(block, "type", ""))) text.append(str(block, "text", ""));
            }
        }
        // The stop reason is included so a cut-off answer, e.g. stop_reason=max_tokens with no
        // text block, can be told apart from other empty replies.
        if (text.isEmpty()) {
            return Result.fail(ErrorKind.EMPTY, "Empty answer (stop_reason=" + stop + ")", model, elapsed(start));
        }
        return Result.ok(text.toString(), model, elapsed(start));
    }

    /** Haiku, Claude 3 and a few older 4.x models don't get the effort parameter. */
    private static boolean supportsEffort(String model) {
        // Matching is by lowercase substring, so dated and suffixed variants of an excluded name
        // are excluded too.
        String m = model.toLowerCase(Locale.ROOT);
        if (m.contains("haiku") || m.startsWith("claude-3")) return false;
        return !m.contains("sonnet-4-5") && !m.contains("sonnet-4-2") && !m.contains("opus-4-1") && !m.contains("opus-4-2");
    }

    /** Models that get the fallbacks parameter. */
    private static boolean supportsFallbacks(String model) {
        // Prefix matching makes this opt-in: any name not starting with a listed prefix gets
        // neither the field nor the beta header.
        String m = model.toLowerCase(Locale.ROOT);
        return m.startsWith("claude-opus-5") || m.startsWith("claude-fable-5") || m.startsWith("claude-mythos-5")
                || m.startsWith("claude-sonnet-5-5");
    }

    // ==================================================================================
    //  OpenAI-compatible (universal)
    // ==================================================================================

    private static HttpRequest buildOpenAi(Settings s, String model, Request request, Set<String> quirks) {
        // No schema is sent here; when one is present the body only asks for JSON mode, and the
        // prompt must describe the shape.
        JsonObject body = new JsonObject();
        body.addProperty("model", model);

        JsonArray messages = new JsonArray();
        JsonObject system = new JsonObject();
        system.addProperty("role", "system");
        system.addProperty("content", request.system());
        messages.add(system);

        JsonObject user = new JsonObject();
        user.addProperty("role", "user");
        // Text part first, then the image as a base64 data URL with detail "low". Once no_images
        // is learned the content reverts to a plain string.
        if (request.image() != null && !quirks.contains("no_images")) {
            JsonArray content = new JsonArray();
            JsonObject text = new JsonObject();
            text.addProperty("type", "text");
            text.addProperty("text", request.user());
            content.add(text);
            JsonObject image = new JsonObject();
            image.addProperty("type", "image_url");
            JsonObject url = new JsonObject();
            url.addProperty("url", "data:image/jpeg;base64,"
                    + Base64.getEncoder().encodeToString(request.image()));
            url.addProperty("detail", "low");
            image.add("image_url", url);
            content.add(image);
            user.add("content", content);
        } else {
            user.addProperty("content", request.user());
        }
        messages.add(user);
        body.add("messages", messages);

        // max_completion_tokens replaces max_tokens once learned. A further max-token rejection
        // sets no_max_tokens, which drops the field altogether.
        if (!quirks.contains("no_max_tokens")) {
            // Models that reject max_tokens get max_completion_tokens (learned by heal).
            body.addProperty(quirks.contains("max_completion_tokens") ? "max_completion_tokens" : "max_tokens",
                    s.maxTokens());
        }
        if (!quirks.contains("no_temperature")) {
            // The fixed value is sent on every request until a rejection mentioning temperature
            // records no_temperature.
            body.addProperty("temperature", 0.9);
        }
        // JSON mode is requested only when the caller supplied a schema and the model has not
        // rejected response_format.
        if (request.schema() != null && !quirks.contains("no_response_format")) {
            JsonObject format = new JsonObject();
            format.addProperty("type", "json_object");
            body.add("response_format", format);
        }

        // "/chat/completions" is appended directly, so the base must already include any version
        // segment such as /v1; otherBase supplies it when a page comes back.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(s.baseUrl() + "/chat/completions"))
                .timeout(Duration.ofSeconds(s.timeoutSeconds()))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8));
        // keyless gateways: only send an Authorization header when there's a real key
        if (!s.apiKey().isEmpty()) b.header("Authorization", "Bearer " + s.apiKey());
        // The X-Title header is added only for OpenRouter; other providers get no extra headers.
        if (s.provider() == AiProvider.OPENROUTER) b.header("X-Title", "Herobrin Jr. (Minecraft mod)");
        return b.build();
    }

    /**
     * Throws on non-JSON or non-object bodies; run reports that as EMPTY.
     */
    private static Result parseOpenAi(String body, String requestedModel, long start) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        String model = str(root, "model", requestedModel);
        JsonArray choices = root.has("choices") && root.get("choices").isJsonArray()
                ? root.getAsJsonArray("choices") : new JsonArray();
        if (choices.isEmpty()) {
            return Result.fail(ErrorKind.EMPTY, "No choices in the answer", model, elapsed(start));
        }
        // Only the first choice is used. A non-object first element throws and becomes EMPTY in
        // run.
        JsonObject choice = choices.get(0).getAsJsonObject();
        String finish = str(choice, "finish_reason", "");
        // A content_filter finish is reported as REFUSAL even if some text came back.
        if ("content_filter".equals(finish)) {
            return Result.fail(ErrorKind.REFUSAL, "Icerik filtresi", model, elapsed(start));
        }
        // "message" may be missing or null — treat it as an empty object
        JsonObject message = choice.has("message") && choice.get("message").isJsonObject()
                ? choice.getAsJsonObject("message") : new JsonObject();
        // str returns a non-string content, such as an array of parts, as its JSON text rather
        // than failing.
        String text = str(message, "content", "");
        if (text.isBlank()) {
            // When content is blank, a filled refusal field turns the failure into REFUSAL;
            // otherwise the finish reason is reported, or "?" when absent.
            String refusal = str(message, "refusal", "");
            if (!refusal.isBlank()) return Result.fail(ErrorKind.REFUSAL, refusal, model, elapsed(start));
            return Result.fail(ErrorKind.EMPTY,
                    "Empty answer (finish_reason=" + str(choice, "finish_reason", "?") + ")", model, elapsed(start));
        }
        return Result.ok(text, model, elapsed(start));
    }

    // ==================================================================================
    //  Self-healing
    // ==================================================================================

    /** Per-model capability quirks learned from 400/422 errors, remembered for the session. */
    private static final Map<String, Set<String>> QUIRKS = new ConcurrentHashMap<>();

    /**
     * Inspects a 400/422 error and records the offending feature so the next retry
     * drops it, using generic phrase matching.
     *
     * @param sentImage whether the failed request actually contained an image — the
     *                  image quirk is only worth recording/retrying when one was sent.
     * @return true if the quirk set changed (a retry could now succeed).
     */
    static boolean heal(AiProvider provider, Set<String> quirks, String error, boolean sentImage) {
        // Matching is case-insensitive substring search on the extracted error text. The first
        // rule that matches decides, so the order of checks matters.
        String e = error.toLowerCase(Locale.ROOT);
        // vision rejection — applies to both protocols, check first. Each vision
        // provider words it differently (content-array not allowed / expected a string /
        // no multimodal / doesn't support images).
        if (sentImage && (e.contains("image") || e.contains("vision") || e.contains("multimodal")
                || e.contains("content must be a string") || e.contains("expected a string")
                || e.contains("expected string") || e.contains("must be a string"))) {
            // Set.add returns false if the quirk was already present, so repeating the same
            // rejection yields false and run stops healing.
            return quirks.add("no_images");
        }
        if (provider.isAnthropic()) {
            // For Anthropic the checks run fallbacks, effort, format/schema, then cache. A message
            // mentioning both "effort" and "schema" therefore drops effort first, and the next
            // rejection can drop the format.
            if (e.contains("fallback") || e.contains("anthropic-beta")) return quirks.add("no_fallbacks");
            if (e.contains("effort")) return quirks.add("no_effort");
            if (e.contains("output_config") || e.contains("format") || e.contains("schema"))
                return quirks.add("no_format");
            if (e.contains("cache_control")) return quirks.add("no_cache");
        } else {
            // Trace: "max_tokens is not supported, use max_completion_tokens" first records
            // max_completion_tokens (true). If the renamed field is also rejected, the set already
            // holds it, so no_max_tokens is recorded and the limit is dropped.
            if (e.contains("max_completion_tokens") || (e.contains("max_tokens") && e.contains("not supported")))
                return !quirks.contains("max_completion_tokens") ? quirks.add("max_completion_tokens") : quirks.add("no_max_tokens");
            // Any other max_tokens complaint drops the field outright, e.g. a value above the
            // model's limit.
            if (e.contains("max_tokens")) return quirks.add("no_max_tokens");
            // Checked after the token rules, so a message naming both a token field and
            // temperature fixes the token field first.
            if (e.contains("temperature")) return quirks.add("no_temperature");
            if (e.contains("response_format") || e.contains("json_object") || e.contains("json mode")
                    || e.contains("json_validate")) return quirks.add("no_response_format");
        }
        // No recognised phrase, or a vision phrase without an image sent: the caller treats false
        // as "nothing left to change".
        return false;
    }

    /** Does the complaint look like a problem with the MODEL NAME rather than the parameters? */
    private static boolean looksLikeModelProblem(String error) {
        // Requires the word "model" plus one failure phrase. "unknown parameter temperature" alone
        // does not qualify, but "unknown model" does.
        String e = error.toLowerCase(Locale.ROOT);
        return e.contains("model") && (e.contains("not found") || e.contains("does not exist")
                || e.contains("decommission") || e.contains("not supported")
                || e.contains("invalid model") || e.contains("unknown"));
    }

    /**
     * Queries {@code /models} and switches to an available model (auto-fallback) when
     * the selected model can't be found.
     * Returns true if a more suitable model was found and set.
     */
    private static boolean pickAvailableModel(Settings s) {
        // Runs synchronously on the pool thread inside run, with its own 15-second timeout. Any
        // exception, including a missing or non-array list field, is logged at debug and reported
        // as false.
        try {
            HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(s.baseUrl() + "/models"))
                    .timeout(Duration.ofSeconds(15)).GET();
            if (!s.apiKey().isEmpty()) b.header("Authorization", "Bearer " + s.apiKey());
            HttpResponse<String> resp = HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (resp.statusCode() != 200) return false;

            JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
            // Accepts either a "data" array or a "models" array; when neither exists the getter
            // yields null and the check below returns false.
            JsonArray data = root.has("data") ? root.getAsJsonArray("data") : root.getAsJsonArray("models");
            if (data == null || data.isEmpty()) return false;

            // ordered by preference, earliest match wins
            List<String> preferences = List.of(
                    "gpt-oss-120b", "llama-3.3-70b", "llama-4", "kimi-k2", "qwen3",
                    "gemini-2.5-flash", "gemini-flash", "gpt-5-mini", "gpt-4.1-mini", "gpt-4o-mini",
                    "mistral-small", "deepseek-chat", "grok", "llama", "qwen", "gemma");
            // Lower rank wins; MAX_VALUE means no preference matched yet.
            String best = null;
            int bestRank = Integer.MAX_VALUE;
            for (JsonElement el : data) {
                // Entries may be objects with "id" (else "name") or bare strings.
                String id = el.isJsonObject() ? str(el.getAsJsonObject(), "id",
                        str(el.getAsJsonObject(), "name", "")) : el.getAsString();
                if (id.isEmpty()) continue;
                String low = id.toLowerCase(Locale.ROOT);
                // skip obviously non-chat models
                if (low.contains("whisper") || low.contains("tts") || low.contains("embed")
                        || low.contains("guard") || low.contains("vision") || low.contains("image")
                        || low.contains("audio") || low.contains("moderation")) continue;
                for (int i = 0; i < preferences.size(); i++) {
                    // Every preference is tested, keeping the lowest index that matches. Trace:
                    // ids ["a-embed", "foo-7b", "x-llama-3.3-70b"] drop a-embed, take foo-7b as a
                    // placeholder, then x-llama-3.3-70b matches index 1 and replaces it.
                    if (low.contains(preferences.get(i)) && i < bestRank) { best = id; bestRank = i; }
                }
                // Once anything is chosen it is kept unless a preference match beats it, so with
                // no matches the first surviving id is used.
                if (best == null) best = id; // at least one exists
            }
            if (best == null) return false;
            // Some lists return ids as "models/<name>"; strip the prefix for chat requests.
            if (best.startsWith("models/")) best = best.substring("models/".length());
            // Keyed by the configured model, matching effectiveModel, so this and later calls in
            // the session use the replacement.
            MODEL_OVERRIDES.put(s.provider().id + "|" + s.model(), best);
            HerobrinJr.LOGGER.warn("[AI] Model '{}' not found, using '{}'. You can change the model name in the settings.", s.model(), best);
            return true;
        } catch (Exception e) {
            HerobrinJr.LOGGER.debug("[AI] Could not fetch the model list", e);
            return false;
        }
    }

    // ==================================================================================

    /** Retry-After (seconds, capped at 10s) if present, else quadratic backoff. */
    private static long retryDelayMillis(HttpResponse<String> response, int attempt) {
        // Fallback grows with the square of the retry count: 1 gives 1000 ms and 2 gives 4000 ms.
        long fallback = 1000L * attempt * attempt;
        return response.headers().firstValue("retry-after").map(v -> {
            try {
                // Retry-After is read as seconds, fractions allowed, and capped at 10 s: "2.5"
                // gives 2500 ms and "30" gives 10000 ms. An HTTP-date value does not parse and
                // uses the fallback.
                return Math.min(10_000L, (long) (Double.parseDouble(v.trim()) * 1000));
            } catch (NumberFormatException ex) {
                return fallback;
            }
        }).orElse(fallback);
    }

    private static String errorMessage(String body) {
        // Tries, in order, error.message, a string error, a top-level message, and finally the
        // whole body.
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            JsonElement err = root.get("error");
            if (err != null && err.isJsonObject()) return str(err.getAsJsonObject(), "message", body);
            if (err != null && err.isJsonPrimitive()) return err.getAsString();
            return str(root, "message", body);
        } catch (RuntimeException e) {
            // Non-JSON bodies such as HTML error pages are cut to 300 characters to keep log lines
            // and messages short.
            return body.length() > 300 ? body.substring(0, 300) : body;
        }
    }

    /** Defensive getter — returns {@code def} if missing or null, the JSON text for non-primitives. */
    static String str(JsonObject o, String key, String def) {
        // Both an absent key and an explicit JSON null give the default.
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return def;
        // Arrays and objects come back as their JSON text rather than throwing.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long elapsed(long start) {
        // Wall-clock difference in milliseconds from the start of run, not of the current attempt.
        return System.currentTimeMillis() - start;
    }

    private static void sleep(long millis) {
        try {
            // Blocks the pool thread for the backoff, so long waits delay any call queued behind
            // this one.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The flag is restored but the caller still continues; the interruption surfaces on
            // the next blocking send.
            Thread.currentThread().interrupt();
        }
    }
}
