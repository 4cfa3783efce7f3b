// Stand-in for the host: SkullBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SkullBlock extends AbstractSkullBlock {
    public SkullBlock() { }
    public static IntegerProperty f_56314_;
}
