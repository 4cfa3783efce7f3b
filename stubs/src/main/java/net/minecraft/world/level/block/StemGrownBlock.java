// Stand-in for the host: StemGrownBlock — a fruit grown by a stem (melon, pumpkin).
package net.minecraft.world.level.block;

public class StemGrownBlock extends Block {
    public StemGrownBlock() { h(1).tool("axe", 0, false); }
}
