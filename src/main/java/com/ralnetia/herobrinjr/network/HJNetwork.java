/*
 * Sets up the mod's single `SimpleChannel` and the messages it carries. `register` gives each
 * packet class an index in the order listed, along with its direction, codec and main-thread
 * handler. `sendTo` delivers a message to one player only when his connection has the channel.
 * Both ends must register the packets in the same order, since the indices come from that order.
 */
package com.ralnetia.herobrinjr.network;

import com.ralnetia.herobrinjr.HerobrinJr;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's one channel. A missing remote is accepted on both sides, so vanilla ends still connect. */
public final class HJNetwork {
    private HJNetwork() {}

    /**
     * Compared as an exact string: a peer that has the channel with another protocol string is
     * refused, while a peer without the channel is let in.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(HerobrinJr.id("main"),
            () -> PROTOCOL, NetworkRegistry.acceptMissingOr(PROTOCOL), NetworkRegistry.acceptMissingOr(PROTOCOL));

    /** Handlers run on the receiving side's main thread: they touch the world and the kid. */
    public static void register() {
        // Indices come from this counter, so inserting or reordering a line shifts every later
        // index and no longer matches a peer registered in the other order.
        int id = 0;
        CHANNEL.messageBuilder(SpeakPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SpeakPacket::encode).decoder(SpeakPacket::decode).consumerMainThread(SpeakPacket::handle).add();
        CHANNEL.messageBuilder(CaptureRequestPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CaptureRequestPacket::encode).decoder(CaptureRequestPacket::decode).consumerMainThread(CaptureRequestPacket::handle).add();
        CHANNEL.messageBuilder(TalkPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TalkPacket::encode).decoder(TalkPacket::decode).consumerMainThread(TalkPacket::handle).add();
        CHANNEL.messageBuilder(ViewerMessagePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ViewerMessagePacket::encode).decoder(ViewerMessagePacket::decode).consumerMainThread(ViewerMessagePacket::handle).add();
        CHANNEL.messageBuilder(ClientSettingsPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClientSettingsPacket::encode).decoder(ClientSettingsPacket::decode).consumerMainThread(ClientSettingsPacket::handle).add();
        CHANNEL.messageBuilder(VisionChunkPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(VisionChunkPacket::encode).decoder(VisionChunkPacket::decode).consumerMainThread(VisionChunkPacket::handle).add();
        CHANNEL.messageBuilder(CameraEventPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CameraEventPacket::encode).decoder(CameraEventPacket::decode).consumerMainThread(CameraEventPacket::handle).add();
    }

    /** Players whose connection lacks the channel (vanilla clients, mock players) are skipped. */
    public static void sendTo(ServerPlayer p, Object msg) {
        // A player whose `f_8906_` is null, or whose connection lacks the channel, silently gets
        // nothing.
        if (p.f_8906_ == null || !CHANNEL.isRemotePresent(p.f_8906_.f_9742_)) return;
        // `PacketDistributor.PLAYER` targets only this one player.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), msg);
    }
}
