/*
 * Carries one speech line from client to server. Encode writes the text clipped to MAX_LENGTH,
 * followed by the scream and hands-free flags, and decode reads them in that same order. When a
 * sending player exists, handle passes the rebuilt packet to VoiceInputHandler.
 */
package com.ralnetia.herobrinjr.network;

import com.ralnetia.herobrinjr.event.VoiceInputHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: a line of speech from the local player, routed on the server to
 * {@link VoiceInputHandler}.
 */
public record TalkPacket(String text, boolean scream, boolean handsFree) {

    /** Wire cap on a speech line. */
    public static final int MAX_LENGTH = 400;

    public static void encode(TalkPacket pkt, FriendlyByteBuf buf) {
        // Clipping first keeps a 500-character line within the 400 cap by sending only its first
        // 400 characters.
        buf.m_130072_(pkt.text.length() > MAX_LENGTH ? pkt.text.substring(0, MAX_LENGTH) : pkt.text, MAX_LENGTH);
        buf.writeBoolean(pkt.scream);
        buf.writeBoolean(pkt.handsFree);
    }

    public static TalkPacket decode(FriendlyByteBuf buf) {
        return new TalkPacket(buf.m_130136_(MAX_LENGTH), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(TalkPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        if (sender != null) VoiceInputHandler.handle(sender, pkt);
        ctx.get().setPacketHandled(true);
    }
}
