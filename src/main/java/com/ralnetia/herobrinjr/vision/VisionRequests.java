/*
 * Tracks one open capture per player, from begin through the chunk packets to settle. settle is
 * the only place that removes an entry and calls its callback. Chunks move to the server thread
 * before they touch the map, and the timeout runs from the scheduler's tick, so all map changes
 * happen on that thread. The opt-in set is separate and may change from any thread.
 */
package com.ralnetia.herobrinjr.vision;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.network.CaptureRequestPacket;
import com.ralnetia.herobrinjr.network.HJNetwork;
import com.ralnetia.herobrinjr.network.VisionChunkPacket;
import com.ralnetia.herobrinjr.util.Scheduler;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server side of screen captures: asks a player's client for one frame
 * ({@link CaptureRequestPacket}), puts the {@link VisionChunkPacket} pieces back together and
 * hands the JPEG bytes, unchanged, to the waiting callback. Each callback runs exactly once, on
 * the server thread: with the image, or with null on decline, timeout, logout or clear.
 */
public final class VisionRequests {

    /** How long a client gets to answer: 5 seconds. */
    private static final int TIMEOUT_TICKS = 100;

    /** Players whose client said they share their screen. Safe to write from any thread. */
    private static final Set<UUID> SHARING = ConcurrentHashMap.newKeySet();
    /** At most one open request per player. Server thread only. */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    /**
     * Shared across all players, so an id alone tells requests apart.
     */
    private static int lastId;

    private static final class Pending {
        final int id;
        final Consumer<byte[]> onImage;
        /**
         * Sized by the total in the first accepted piece; null until then.
         */
        @Nullable byte[][] parts;
        /**
         * Counts distinct filled slots, so a repeated piece is not counted twice.
         */
        int received;

        Pending(int id, Consumer<byte[]> onImage) {
            this.id = id;
            this.onImage = onImage;
        }
    }

    private VisionRequests() {}

    public static void onClientSettings(ServerPlayer p, boolean shareScreen) {
        if (shareScreen) SHARING.add(p.m_20148_());
        else SHARING.remove(p.m_20148_());
    }

    /**
     * The player opted in and nothing is pending for them. Only a client with the mod sends the
     * settings packet, so an opt-in also means the client has the channel.
     */
    public static boolean canAsk(ServerPlayer p) {
        return SHARING.contains(p.m_20148_()) && !PENDING.containsKey(p.m_20148_());
    }

    /** Asks for a frame; {@code onImage} gets the JPEG bytes or null. */
    public static void begin(ServerPlayer p, Consumer<byte[]> onImage) {
        UUID who = p.m_20148_();
        // A request still open for this player is answered with nothing first.
        settle(who, null);
        // Ids stay positive: the client uses -1 for "no request".
        int id = lastId = lastId == Integer.MAX_VALUE ? 1 : lastId + 1;
        PENDING.put(who, new Pending(id, onImage));
        HJNetwork.sendTo(p, new CaptureRequestPacket(id));
        Scheduler.schedule(TIMEOUT_TICKS, () -> {
            // Only this request times out, not a later one for the same player.
            Pending q = PENDING.get(who);
            if (q != null && q.id == id) settle(who, null);
        });
    }

    /** One piece of an answer. Moved onto the server thread if it arrives elsewhere. */
    public static void accept(ServerPlayer sender, VisionChunkPacket pkt) {
        sender.f_8924_.execute(() -> receive(sender.m_20148_(), pkt));
    }

    private static void receive(UUID who, VisionChunkPacket pkt) {
        Pending q = PENDING.get(who);
        // Pieces for an id this sender wasn't asked for are dropped.
        if (q == null || q.id != pkt.id()) return;
        // Total 0 with no data is the client's decline.
        if (pkt.total() == 0 && pkt.data().length == 0) {
            settle(who, null);
            return;
        }
        // A piece with a bad index or an oversized total is ignored, and the request stays open
        // until the timeout.
        if (pkt.index() < 0 || pkt.index() >= pkt.total() || pkt.total() > VisionChunkPacket.MAX_CHUNKS) return;
        if (q.parts == null) q.parts = new byte[pkt.total()][];
        else if (q.parts.length != pkt.total()) return;
        if (q.parts[pkt.index()] == null) q.received++;
        // A repeated index replaces the earlier bytes.
        q.parts[pkt.index()] = pkt.data();
        if (q.received < q.parts.length) return;
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Pieces are joined in index order, not arrival order: pieces 2, 0 and 1 of three still
        // come out as 0, 1, 2.
        for (byte[] part : q.parts) image.writeBytes(part);
        settle(who, image.toByteArray());
    }

    /** On logout: the opt-in ends with the connection, and an open request gets null. */
    public static void forget(UUID playerId) {
        SHARING.remove(playerId);
        settle(playerId, null);
    }

    public static void clear() {
        SHARING.clear();
        // The keys are copied first because settle removes entries from the map being walked.
        for (UUID who : List.copyOf(PENDING.keySet())) settle(who, null);
    }

    /** Closes the player's open request, if any, and calls its callback. */
    private static void settle(UUID who, @Nullable byte[] image) {
        Pending q = PENDING.remove(who);
        if (q == null) return;
        // Removed before the call, so a throwing callback can't be called a second time.
        try {
            q.onImage.accept(image);
        } catch (RuntimeException e) {
            HerobrinJr.LOGGER.error("[Vision] image callback failed", e);
        }
    }
}
