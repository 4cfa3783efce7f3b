/*
 * Carries a frame-capture request id from server to client. Encode and decode move a single int,
 * and handle passes it to FrameGrabber on the client only, then marks the packet handled on either
 * side.
 */
package com.ralnetia.herobrinjr.network;

import com.ralnetia.herobrinjr.client.vision.FrameGrabber;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: "grab a frame, tagged {@code id}." Handed to {@link FrameGrabber#request}
 * on the client only.
 */
public record CaptureRequestPacket(int id) {

    public static void encode(CaptureRequestPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.id);
    }

    public static CaptureRequestPacket decode(FriendlyByteBuf buf) {
        return new CaptureRequestPacket(buf.m_130242_());
    }

    public static void handle(CaptureRequestPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps FrameGrabber from being touched on a dedicated server, where
        // client-only classes are absent.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> FrameGrabber.request(pkt.id));
        ctx.get().setPacketHandled(true);
    }
}
