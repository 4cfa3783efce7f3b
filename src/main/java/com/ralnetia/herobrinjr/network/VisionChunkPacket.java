package com.ralnetia.herobrinjr.network;

import com.ralnetia.herobrinjr.vision.VisionRequests;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * One chunk of a client→server image reply for request {@code id}; the image is
 * split into chunks of at most {@link #MAX_CHUNK} bytes and reassembled by
 * {@link VisionRequests#accept}.
 */
public record VisionChunkPacket(int id, int index, int total, byte[] data) {

    /** Largest chunk payload, in bytes. */
    public static final int MAX_CHUNK = 28 * 1024;

    /** Most chunks per image. */
    public static final int MAX_CHUNKS = 8;

    public static void encode(VisionChunkPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.id);
        buf.m_130130_(pkt.index);
        buf.m_130130_(pkt.total);
        // The data array is written uncapped here. The reader limits it to MAX_CHUNK, so senders
        // must keep each chunk within that.
        buf.m_130087_(pkt.data);
    }

    public static VisionChunkPacket decode(FriendlyByteBuf buf) {
        // id, index and total are read as sent; their range is left to VisionRequests.accept.
        return new VisionChunkPacket(
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130101_(MAX_CHUNK));
    }

    public static void handle(VisionChunkPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        if (sender != null) VisionRequests.accept(sender, pkt);
        ctx.get().setPacketHandled(true);
    }
}
