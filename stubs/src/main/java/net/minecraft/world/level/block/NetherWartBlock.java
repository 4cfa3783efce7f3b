// Stand-in for the host: NetherWartBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends Block {
    public NetherWartBlock() { }
    public static IntegerProperty f_54967_;
}
