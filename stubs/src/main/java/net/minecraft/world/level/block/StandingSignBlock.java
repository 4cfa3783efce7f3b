// Stand-in for the host: StandingSignBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class StandingSignBlock extends Block {
    public StandingSignBlock() { }
    public static IntegerProperty f_56987_;
}
