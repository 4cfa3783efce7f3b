// Stand-in for the host: LanternBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LanternBlock extends Block {
    public LanternBlock() { }
    public static BooleanProperty f_153459_;
}
