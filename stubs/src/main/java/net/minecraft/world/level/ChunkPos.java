// Stand-in for the host: ChunkPos — a 16x16 column position, packed into a long.
package net.minecraft.world.level;

public class ChunkPos {
    /**
     * Both coordinates are ignored here.
     */
    public ChunkPos(int x, int z) { }
    public static long m_45589_(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
}
