// Stand-in for the host: PlayerList (skeleton).
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public PlayerList() { }
    public ServerPlayer m_11259_(UUID a0) { return null; }
    public ServerPlayer getPlayer(UUID a0) { return m_11259_(a0); }
    public ServerOpList m_11307_() { return null; }
    public List<ServerPlayer> m_11314_() { return null; }
    public List<ServerPlayer> getPlayers() { return m_11314_(); }
}
