// Stand-in for the host: DoorBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DoorBlock extends Block {
    public DoorBlock() { }
    public static DirectionProperty f_52726_;
    public static EnumProperty<DoorHingeSide> f_52728_;
    public static EnumProperty<DoubleBlockHalf> f_52730_;
}
