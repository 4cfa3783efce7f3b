package com.ralnetia.herobrinjr.network;

import com.ralnetia.herobrinjr.fun.CameraEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: a camera event on the client (screenshot, cinematic camera or debug screen).
 * {@code type} is one of the codes below; routed to {@link CameraEvents#handle}.
 */
public record CameraEventPacket(byte type) {

    public static final byte SCREENSHOT = 0;
    public static final byte CINEMATIC = 1;
    public static final byte DEBUG_SCREEN = 2;

    /**
     * Field order and types must match decode.
     */
    public static void encode(CameraEventPacket pkt, FriendlyByteBuf buf) {
        // The byte is sent as given; codes outside the three above reach CameraEvents.handle
        // unchanged.
        buf.writeByte(pkt.type);
    }

    public static CameraEventPacket decode(FriendlyByteBuf buf) {
        return new CameraEventPacket(buf.readByte());
    }

    public static void handle(CameraEventPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // Without a sender the packet is dropped, but it is still marked handled.
        if (sender != null) CameraEvents.handle(sender, pkt.type);
        ctx.get().setPacketHandled(true);
    }
}
