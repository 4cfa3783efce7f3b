// Stand-in for the host: DimensionType (skeleton).
package net.minecraft.world.level.dimension;


public class DimensionType {
    public DimensionType() { }
    public boolean f_223549_() { return false; }
    public boolean m_63967_() { return false; }
}
