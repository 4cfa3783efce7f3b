package com.ralnetia.herobrinjr.network;

import com.ralnetia.herobrinjr.event.ViewerChatHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S: a stream-platform event relayed by the client — the platform, the viewer's
 * name, a {@code role} and the message text — handed to
 * {@link ViewerChatHandler#onViewerMessage}. Each field is clipped to its wire cap.
 */
public record ViewerMessagePacket(String platform, String viewer, String role, String text) {

    /** Wire cap on the viewer text. */
    public static final int MAX_TEXT = 200;

    public static void encode(ViewerMessagePacket pkt, FriendlyByteBuf buf) {
        // Caps are 16, 64, 16 and MAX_TEXT in field order. Each must equal its decode counterpart.
        buf.m_130072_(clip(pkt.platform, 16), 16);
        buf.m_130072_(clip(pkt.viewer, 64), 64);
        buf.m_130072_(clip(pkt.role, 16), 16);
        buf.m_130072_(clip(pkt.text, MAX_TEXT), MAX_TEXT);
    }

    public static ViewerMessagePacket decode(FriendlyByteBuf buf) {
        return new ViewerMessagePacket(
                buf.m_130136_(16), buf.m_130136_(64), buf.m_130136_(16), buf.m_130136_(MAX_TEXT));
    }

    public static void handle(ViewerMessagePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        if (sender != null) {
            ViewerChatHandler.onViewerMessage(sender, pkt.platform(), pkt.viewer(), pkt.role(), pkt.text());
        }
        ctx.get().setPacketHandled(true);
    }

    private static String clip(String s, int max) {
        // Lengths count UTF-16 chars. Strings at or under the cap pass through unchanged.
        return s.length() > max ? s.substring(0, max) : s;
    }
}
