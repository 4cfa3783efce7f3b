// Stand-in for the host: LevelChunk — a loaded 16x16 column of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    public final Level level;
    public final ChunkPos pos;
    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }
}
