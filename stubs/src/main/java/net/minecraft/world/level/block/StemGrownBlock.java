// Stand-in for the host: StemGrownBlock (skeleton).
package net.minecraft.world.level.block;


public class StemGrownBlock extends Block {
    public StemGrownBlock() { }
}
