/*
 * Carries one spoken line from server to client. `encode` writes the seven fields in a fixed order
 * and `decode` reads them back in exactly that order, so both must change together. On arrival,
 * `handle` passes the packet to `ClientVoice` only on the client dist, then marks it handled.
 */
package com.ralnetia.herobrinjr.network;

import com.ralnetia.herobrinjr.client.voice.ClientVoice;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: a line someone said near this player, for the voice. {@code entityId} is -1 when the line
 * is tied to no entity (phone, whisper); {@code lang} is "" when no pack of that language is loaded;
 * {@code style} is a {@link com.ralnetia.herobrinjr.dialogue.Speech.Style} id.
 */
public record SpeakPacket(int entityId, String text, boolean dad, String lang, boolean forYou, boolean mumble, byte style) {

    /**
     * The cap on text length in characters: `encode` cuts longer text to it so the write's limit
     * is met, and `decode` reads with the same limit.
     */
    public static final int MAX_LENGTH = 1000;

    public static void encode(SpeakPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
        buf.m_130072_(pkt.text.length() > MAX_LENGTH ? pkt.text.substring(0, MAX_LENGTH) : pkt.text, MAX_LENGTH);
        buf.writeBoolean(pkt.dad);
        // The limit of 16 here must match the 16 that `decode` reads `lang` with.
        buf.m_130072_(pkt.lang, 16);
        buf.writeBoolean(pkt.forYou);
        buf.writeBoolean(pkt.mumble);
        buf.writeByte(pkt.style);
    }

    public static SpeakPacket decode(FriendlyByteBuf buf) {
        return new SpeakPacket(buf.m_130242_(), buf.m_130136_(MAX_LENGTH), buf.readBoolean(), buf.m_130136_(16),
                buf.readBoolean(), buf.readBoolean(), buf.readByte());
    }

    public static void handle(SpeakPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps ClientVoice from being loaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientVoice.onSpeak(pkt));
        // Marked handled whether or not the voice code ran on this dist.
        ctx.get().setPacketHandled(true);
    }
}
