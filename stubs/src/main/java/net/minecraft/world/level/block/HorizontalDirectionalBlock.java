// Stand-in for the host: HorizontalDirectionalBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class HorizontalDirectionalBlock extends Block {
    public HorizontalDirectionalBlock() { }
    public static DirectionProperty f_54117_;
}
