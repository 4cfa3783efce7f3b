// Stand-in for the host: FenceGateBlock (skeleton).
package net.minecraft.world.level.block;


public class FenceGateBlock extends HorizontalDirectionalBlock {
    public FenceGateBlock() { }
}
