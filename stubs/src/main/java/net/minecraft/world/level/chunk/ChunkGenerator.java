// Stand-in for the host: ChunkGenerator — the flat world's generator: ground at Level.GROUND everywhere.
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    public int m_214096_(int x, int z, Heightmap.Types type, ServerLevel level, RandomState random) { return Level.GROUND + 1; }
    public int m_6337_() { return Level.GROUND; }
}
