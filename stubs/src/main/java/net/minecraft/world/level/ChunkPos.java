// Stand-in for the host: ChunkPos (skeleton).
package net.minecraft.world.level;


public class ChunkPos {
    public ChunkPos() { }
    public static long m_45589_(int a0, int a1) { return 0L; }
}
