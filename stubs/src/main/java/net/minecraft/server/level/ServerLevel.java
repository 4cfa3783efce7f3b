// Stand-in for the host: ServerLevel — a server's level: its server, players, tick, weather, particles, spawn and saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public final MinecraftServer server;
    public final ServerChunkCache chunkSource = new ServerChunkCache(this);
    public final DimensionDataStorage dataStorage;
    public BlockPos spawn = new BlockPos(0, GROUND + 1, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dimension);
    }
    public MinecraftServer m_7654_() { return server; }
    public void m_8793_(BooleanSupplier hasTime) { tickTime(); tickEntities(); }
    public void saveAll() { dataStorage.m_78151_(); }
    public BlockPos m_220360_() { return spawn; }
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : players()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public ServerChunkCache getChunkSource() { return m_7726_(); }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public Entity m_8791_(UUID id) { return getEntity(id); }
    public void m_8615_(long time) { dayTime = time; }
    public void m_8606_(int clear, int weather, boolean raining, boolean thundering) {
        clearTime = clear;
        rainTime = thunderTime = weather;
        this.raining = raining;
        this.thundering = thundering;
    }
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        show(String.format("particles %s x%d at %.1f %.1f %.1f", particle.m_5942_(), count, x, y, z));
        return m_6907_().size();
    }
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer to, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        show(String.format("particles %s x%d at %.1f %.1f %.1f for %s", particle.m_5942_(), count, x, y, z, to.m_7755_().getString()));
        return true;
    }
}
