// Stand-in for the host: SlabBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

public class SlabBlock extends Block {
    public SlabBlock() { }
    public static EnumProperty<SlabType> f_56353_;
}
