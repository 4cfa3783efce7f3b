// Stand-in for the host: AbstractSkullBlock — a mob head or skull.
package net.minecraft.world.level.block;

public class AbstractSkullBlock extends Block {
    public AbstractSkullBlock() { shape(PARTIAL).h(1); }
}
