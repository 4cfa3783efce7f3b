package com.ralnetia.herobrinjr.ai;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * The chat services the mod can talk to. Anthropic speaks the Messages API; every other one speaks
 * OpenAI Chat Completions, so its base URL ends in /v1 (the Anthropic one does not).
 */
public enum AiProvider {
    OPENAI("openai", "gpt-4o-mini", "https://api.openai.com/v1", true),
    ANTHROPIC("anthropic", "claude-haiku-4-5", "https://api.anthropic.com", true),
    OPENROUTER("openrouter", "openai/gpt-4o-mini", "https://openrouter.ai/api/v1", true),
    GROQ("groq", "llama-3.3-70b-versatile", "https://api.groq.com/openai/v1", true),
    MISTRAL("mistral", "mistral-small-latest", "https://api.mistral.ai/v1", true),
    /** Any OpenAI-style gateway at BASE_URL (a local server, a proxy); a key is optional. */
    CUSTOM("custom", "", "", false);

    /** The config and command id. */
    public final String id;
    /** Used when the configured model is blank. */
    public final String defaultModel;
    /** Used when the configured base URL is blank. */
    public final String defaultBaseUrl;
    public final boolean needsKey;

    AiProvider(String id, String defaultModel, String defaultBaseUrl, boolean needsKey) {
        this.id = id;
        this.defaultModel = defaultModel;
        this.defaultBaseUrl = defaultBaseUrl;
        this.needsKey = needsKey;
    }

    public boolean isAnthropic() {
        return this == ANTHROPIC;
    }

    /**
     * The provider for a configured id. "auto" (or an unknown id) goes by the base URL's host
     * first, then by the key's shape: a known host names its service; an unknown base is an
     * OpenAI-style gateway unless the key is an Anthropic one; with no base, sk-ant- is Anthropic,
     * sk-or- OpenRouter, gsk_ Groq and anything else OpenAI. Never null.
     */
    public static AiProvider resolve(@Nullable String configured, @Nullable String apiKey, @Nullable String baseUrl) {
        String id = configured == null ? "" : configured.trim().toLowerCase(Locale.ROOT);
        for (AiProvider p : values()) {
            if (p.id.equals(id)) return p;
        }
        String key = apiKey == null ? "" : apiKey.trim();
        String base = baseUrl == null ? "" : baseUrl.trim().toLowerCase(Locale.ROOT);
        if (!base.isEmpty()) {
            if (base.contains("anthropic.com")) return ANTHROPIC;
            if (base.contains("openrouter.ai")) return OPENROUTER;
            if (base.contains("groq.com")) return GROQ;
            if (base.contains("mistral.ai")) return MISTRAL;
            if (base.contains("openai.com")) return OPENAI;
            return key.startsWith("sk-ant-") ? ANTHROPIC : CUSTOM;
        }
        if (key.startsWith("sk-ant-")) return ANTHROPIC;
        if (key.startsWith("sk-or-")) return OPENROUTER;
        if (key.startsWith("gsk_")) return GROQ;
        return OPENAI;
    }
}
