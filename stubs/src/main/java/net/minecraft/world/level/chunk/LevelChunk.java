// Stand-in for the host: LevelChunk (skeleton).
package net.minecraft.world.level.chunk;


public class LevelChunk {
    public LevelChunk() { }
}
