// Stand-in for the host: WorldBorder (skeleton).
package net.minecraft.world.level.border;


public class WorldBorder {
    public WorldBorder() { }
    public boolean m_156093_(int a0, int a1) { return false; }
    public boolean m_61937_(Object a0) { return false; }
}
