// Stand-in for the host: TrapDoorBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public TrapDoorBlock() { }
    public static EnumProperty<Half> f_57515_;
}
