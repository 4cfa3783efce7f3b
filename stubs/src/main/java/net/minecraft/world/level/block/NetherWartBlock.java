// Stand-in for the host: NetherWartBlock — nether wart, ripe at age 3.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends Block {
    public static final IntegerProperty f_54967_ = BlockStateProperties.AGE_3;
    /**
     * Survives anywhere here, where the host needs soul sand below.
     */
    public NetherWartBlock() { prop(f_54967_, 0).plant().survive(ANYWHERE); }
}
