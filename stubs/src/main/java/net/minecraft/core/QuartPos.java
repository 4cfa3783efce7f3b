// Stand-in for the host: QuartPos, block to biome-quart coordinate shifts.
package net.minecraft.core;

public class QuartPos {
    public static int m_175400_(int block) { return block >> 2; }
}
