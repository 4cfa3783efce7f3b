// Stand-in for the host: LocalPlayer (the client's player, mirroring the server's player of the same profile: sync() copies its position and follows it to another level; respawn() asks the server to respawn it; messages shown to it go to Minecraft.shown).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener f_108617_;
    public final Player serverPlayer;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, Player serverPlayer) {
        super(level, serverPlayer.m_20183_(), serverPlayer.m_146908_(), serverPlayer.m_36316_());
        f_108617_ = connection;
        this.serverPlayer = serverPlayer;
        sync();
    }

    public void sync() {
        if (!(level instanceof ClientLevel c) || c.server != serverPlayer.m_9236_()) { // the server moved it to another level
            m_284535_(Minecraft.m_91087_().f_91073_ = new ClientLevel(serverPlayer.m_9236_()));
        }
        m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
    }

    // the client's respawn request, answered by the server's player list
    public void respawn() {
        ServerPlayer p = (ServerPlayer) serverPlayer;
        // Queued on the server's executor, where Minecraft sends a client-command packet instead.
        p.f_8924_.execute(() -> p.f_8924_.m_6846_().respawn(p, false));
    }

    public void m_5661_(Component message, boolean actionBar) {
        Minecraft.shown.accept((actionBar ? "[action bar] " : "") + message.getString());
    }
}
