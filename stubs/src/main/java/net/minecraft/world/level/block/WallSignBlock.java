// Stand-in for the host: WallSignBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WallSignBlock extends Block {
    public WallSignBlock() { }
    public static DirectionProperty f_58064_;
}
