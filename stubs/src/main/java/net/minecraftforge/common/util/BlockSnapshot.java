// Stand-in for the host: BlockSnapshot (skeleton).
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class BlockSnapshot {
    public BlockSnapshot() { }
    public static BlockSnapshot create(ResourceKey<Level> a0, ServerLevel a1, BlockPos a2) { return null; }
}
