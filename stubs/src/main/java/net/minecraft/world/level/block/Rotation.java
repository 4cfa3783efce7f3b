// Stand-in for the host: Rotation — a quarter-turn rotation of a placed block.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;
    public Direction m_55954_(Direction d) {
        for (int i = 0; i < ordinal() && !d.m_122434_().m_122478_(); i++) d = d.m_122427_();
        return d;
    }
    public int m_55949_(int rotation, int segments) { return Math.floorMod(rotation + segments * ordinal() / 4, segments); }
}
