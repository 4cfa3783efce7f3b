// Stand-in for the host: ServerPlayer (skeleton).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer() { }
    public ServerGamePacketListenerImpl f_8906_;
    public MinecraftServer f_8924_;
    public ServerPlayerGameMode f_8941_;
    public String getLanguage() { return null; }
    public ServerLevel m_284548_() { return null; }
    public ServerLevel serverLevel() { return m_284548_(); }
    public PlayerAdvancements m_8960_() { return null; }
    public BlockPos m_8961_() { return null; }
    public float m_8962_() { return 0f; }
    public ResourceKey<Level> m_8963_() { return null; }
    public boolean m_8964_() { return false; }
    public void m_8999_(ServerLevel a0, double a1, double a2, double a3, float a4, float a5) { }
    public boolean m_9232_() { return false; }
    public boolean hasDisconnected() { return m_9232_(); }
    public MinecraftServer server;  // Mojang name of f_8924_
}
