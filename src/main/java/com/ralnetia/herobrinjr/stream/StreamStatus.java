/*
 * A static, thread-safe record of which players are live. `set` adds or removes a player by UUID,
 * `live` and `platforms` read the record, and `forget` and `clear` drop one entry or all of them.
 * A missing entry is the only "not live" signal, so `set` with `streaming` false and `forget` have
 * the same effect.
 */
package com.ralnetia.herobrinjr.stream;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server side: which players are streaming right now, and where. Packets may set it off the server
 * thread, so the map is concurrent.
 */
public final class StreamStatus {

    /** Live players only, mapped to their platforms ("Twitch", "YouTube", "Twitch + YouTube" or ""). */
    private static final Map<UUID, String> LIVE = new ConcurrentHashMap<>();

    private StreamStatus() {}

    public static void set(ServerPlayer p, boolean streaming, String platforms) {
        // A null `platforms` is stored as "" because `ConcurrentHashMap` refuses null values;
        // `platforms()` later turns that into "stream".
        if (streaming) LIVE.put(p.m_20148_(), platforms == null ? "" : platforms);
        else LIVE.remove(p.m_20148_());
    }

    public static boolean live(UUID playerId) {
        return LIVE.containsKey(playerId);
    }

    /**
     * The platforms the player is live on, or null when not live. Callers test null for "not live"
     * and put the value in text and maps, so a live player with no platform named gets "stream".
     */
    @Nullable
    public static String platforms(UUID playerId) {
        String p = LIVE.get(playerId);
        return p == null ? null : p.isBlank() ? "stream" : p;
    }

    public static void forget(UUID playerId) {
        LIVE.remove(playerId);
    }

    public static void clear() {
        LIVE.clear();
    }
}
