// Stand-in for the host: ServerChunkCache (skeleton).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public ServerChunkCache() { }
    public LevelChunk getChunkNow(int a0, int a1) { return null; }
    public RandomState m_214994_() { return null; }
    public ChunkGenerator m_8481_() { return null; }
}
