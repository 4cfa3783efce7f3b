// Stand-in for the host: ServerLevel (skeleton).
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public ServerLevel() { }
    public BlockPos m_220360_() { return null; }
    public List<ServerPlayer> m_6907_() { return null; }
    public ServerChunkCache m_7726_() { return null; }
    public ServerChunkCache getChunkSource() { return m_7726_(); }
    public void m_8606_(int a0, int a1, boolean a2, boolean a3) { }
    public boolean m_8624_(ServerPlayer a0, SimpleParticleType a1, boolean a2, double a3, double a4, double a5, int a6, double a7, double a8, double a9, double a10) { return false; }
    public int m_8767_(SimpleParticleType a0, double a1, double a2, double a3, int a4, double a5, double a6, double a7, double a8) { return 0; }
    public Entity m_8791_(UUID a0) { return null; }
    public Entity getEntity(UUID a0) { return m_8791_(a0); }
    public DimensionDataStorage m_8895_() { return null; }
}
