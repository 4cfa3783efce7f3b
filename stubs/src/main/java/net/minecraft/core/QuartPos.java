// Stand-in for the host: QuartPos (skeleton).
package net.minecraft.core;


public class QuartPos {
    public QuartPos() { }
    public static int m_175400_(int a0) { return 0; }
}
