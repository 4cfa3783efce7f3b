// Stand-in for the host: ChunkGenerator (skeleton).
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    public ChunkGenerator() { }
    public int m_214096_(int a0, int a1, Heightmap.Types a2, ServerLevel a3, RandomState a4) { return 0; }
    public int m_6337_() { return 0; }
}
