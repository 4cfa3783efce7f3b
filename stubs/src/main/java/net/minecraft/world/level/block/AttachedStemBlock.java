// Stand-in for the host: AttachedStemBlock — a melon or pumpkin stem bent toward its fruit.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class AttachedStemBlock extends Block {
    public static final DirectionProperty f_48830_ = BlockStateProperties.FACING;
    public AttachedStemBlock() { prop(f_48830_, Direction.NORTH).plant().survive(FARMLAND); }
}
