// Stand-in for the host: ServerGamePacketListenerImpl, a player's connection; sent packets are kept and titles shown to the player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final MinecraftServer server;
    public final Connection f_9742_;
    public final ServerPlayer f_9743_;
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }
    public void m_9829_(Packet<?> packet) {
        // Packets are only kept here and never go out through the connection, unlike Minecraft,
        // which sends them to the client.
        sent.add(packet);
        if (packet instanceof ClientboundSetTitleTextPacket t) f_9743_.show("title: " + t.text().getString());
        if (packet instanceof ClientboundSetSubtitleTextPacket t) f_9743_.show("subtitle: " + t.text().getString());
    }
}
