// Stand-in for the host: WorldBorder — the square the world is kept inside (the vanilla size, centred on 0,0).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public double size = 59999968;
    public boolean m_156093_(double x, double z) { return Math.abs(x) < size / 2 && Math.abs(z) < size / 2; }
    public boolean m_61937_(BlockPos pos) { return m_156093_(pos.m_123341_(), pos.m_123343_()) && m_156093_(pos.m_123341_() + 1, pos.m_123343_() + 1); }
}
