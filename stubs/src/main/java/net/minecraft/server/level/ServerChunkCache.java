// Stand-in for the host: ServerChunkCache — every chunk inside the world border counts as loaded.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ServerLevel level;
    public final ChunkGenerator generator = new ChunkGenerator();
    public final RandomState randomState = new RandomState();
    public ServerChunkCache(ServerLevel level) { this.level = level; }
    public boolean m_5563_(int x, int z) { return level.m_6857_().m_156093_(x * 16, z * 16); }
    /**
     * Builds a fresh LevelChunk each call, unlike Minecraft, which returns its one loaded chunk.
     */
    public LevelChunk getChunkNow(int x, int z) { return m_5563_(x, z) ? new LevelChunk(level, new ChunkPos(x, z)) : null; }
    public RandomState m_214994_() { return randomState; }
    public ChunkGenerator m_8481_() { return generator; }
}
