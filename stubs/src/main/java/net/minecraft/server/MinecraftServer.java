// Stand-in for the host: MinecraftServer (skeleton).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    public MinecraftServer() { }
    public void execute(Object a0) { }
    public ServerLevel m_129783_() { return null; }
    public ServerLevel overworld() { return m_129783_(); }
    public Iterable<ServerLevel> m_129785_() { return null; }
    public ServerLevel m_129880_(Object a0) { return null; }
    public ServerAdvancementManager m_129889_() { return null; }
    public Commands m_129892_() { return null; }
    public boolean m_129921_() { return false; }
    public int m_129944_(GameProfile a0) { return 0; }
    public PlayerList m_6846_() { return null; }
    public PlayerList getPlayerList() { return m_6846_(); }
    public boolean m_7779_(GameProfile a0) { return false; }
}
