/*
 * Shared pieces of the game tests. `mockPlayer` builds a server player no client drives and names
 * him from a shared counter. It logs him in over a bare `Connection`, then places him at the test
 * position again, because logging in can move him. `respond` writes one complete JSON reply for
 * the test HTTP servers and closes the exchange.
 */
package com.ralnetia.herobrinjr.gametest;

import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shared pieces of the game tests: mock players, and the answers of the mock HTTP servers.
 */
public final class HJGameTests {

    /** Numbers the mock players, so that each one gets a name of his own. */
    private static final AtomicInteger PLAYERS = new AtomicInteger();

    private HJGameTests() {}

    /**
     * A new player standing at a position relative to the test structure, logged in to the test's
     * level like any other player: a name and UUID of his own, a connection that takes whatever he
     * is sent, and the game language a new player has, en_us. No client plays him.
     */
    public static ServerPlayer mockPlayer(GameTestHelper helper, BlockPos relative) {
        ServerLevel level = helper.m_177100_();
        MinecraftServer server = level.m_7654_();
        // A random UUID per player keeps each mock player's saved data apart. The emptied override
        // leaves nothing for a client to drive.
        ServerPlayer p = new ServerPlayer(server, level,
                new GameProfile(UUID.randomUUID(), "Tester" + PLAYERS.incrementAndGet())) {
            /** No client moves him: he stays where he is put and picks nothing up. */
            @Override
            public void m_8107_() {
            }
        };
        // The relative position is turned into an absolute one here; the +0.5 puts him at the
        // centre of the block in x and z.
        BlockPos at = helper.m_177449_(relative);
        p.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        // `HJNetwork.sendTo` finds no channel on this connection, so mod packets are never sent to
        // him.
        server.m_6846_().m_11261_(new Connection(PacketFlow.SERVERBOUND), p);
        // Logging in may have moved him to the level's spawn; he belongs where the test put him.
        p.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        return p;
    }

    /**
     * Sends {@code body} as the JSON answer, UTF-8, with its length, and closes the exchange.
     */
    public static void respond(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        // `HttpExchange` reads a length of -1 as "no body", while 0 would mean a chunked body of
        // unknown length, so an empty body must send -1.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        // Closing the exchange after the stream ends the reply in every case, including the empty
        // body where no bytes are written.
        ex.close();
    }
}
