// Stand-in for the host: BlockHitResult (skeleton).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    public BlockHitResult() { }
    public BlockPos m_82425_() { return null; }
    public Direction m_82434_() { return null; }
}
