// Stand-in for the host: StairBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    public StairBlock() { }
    public static DirectionProperty f_56841_;
    public static EnumProperty<Half> f_56842_;
}
