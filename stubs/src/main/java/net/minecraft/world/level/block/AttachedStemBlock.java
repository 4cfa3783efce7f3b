// Stand-in for the host: AttachedStemBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class AttachedStemBlock extends Block {
    public AttachedStemBlock() { }
    public static DirectionProperty f_48830_;
}
