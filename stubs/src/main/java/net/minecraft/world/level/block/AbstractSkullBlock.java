// Stand-in for the host: AbstractSkullBlock (skeleton).
package net.minecraft.world.level.block;


public class AbstractSkullBlock extends Block {
    public AbstractSkullBlock() { }
}
