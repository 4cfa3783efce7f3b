// Stand-in for the host: BoundingBox (skeleton).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

public class BoundingBox {
    public BoundingBox() { }
    public static BoundingBox m_162375_(BlockPos a0, BlockPos a1) { return null; }
    public boolean m_71051_(BlockPos a0) { return false; }
    public int maxX() { return 0; }
    public int maxZ() { return 0; }
    public int minX() { return 0; }
    public int minZ() { return 0; }
}
