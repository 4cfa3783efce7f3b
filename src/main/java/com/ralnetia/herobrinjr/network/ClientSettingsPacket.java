/*
 * Relays a client's screen-sharing and streaming settings to the server. Encode writes two
 * booleans and a platform string capped at 40 characters, and decode reads them back in the same
 * order with the same cap. When the packet has a sending player, handle gives the share flag to
 * VisionRequests and the stream state to ViewerChatHandler.
 */
package com.ralnetia.herobrinjr.network;

import com.ralnetia.herobrinjr.event.ViewerChatHandler;
import com.ralnetia.herobrinjr.vision.VisionRequests;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: the local player's privacy settings. {@code shareScreen} gates image
 * sharing; {@code streaming} says whether the player is live, and
 * {@code platforms} (at most 40 characters) where.
 */
public record ClientSettingsPacket(boolean shareScreen, boolean streaming, String platforms) {

    public static void encode(ClientSettingsPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.shareScreen);
        buf.writeBoolean(pkt.streaming);
        // Truncating before the write keeps an over-long platform list within the 40 cap given to
        // the writer. For example, a 55-character string goes out as its first 40 characters.
        buf.m_130072_(pkt.platforms.length() > 40 ? pkt.platforms.substring(0, 40) : pkt.platforms, 40);
    }

    public static ClientSettingsPacket decode(FriendlyByteBuf buf) {
        return new ClientSettingsPacket(buf.readBoolean(), buf.readBoolean(), buf.m_130136_(40));
    }

    public static void handle(ClientSettingsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        if (sender != null) {
            VisionRequests.onClientSettings(sender, pkt.shareScreen);
            ViewerChatHandler.onStreamStatus(sender, pkt.streaming, pkt.platforms);
        }
        ctx.get().setPacketHandled(true);
    }
}
