// Stand-in for the host: ChestBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class ChestBlock extends Block {
    public ChestBlock() { }
    public static DirectionProperty f_51478_;
}
