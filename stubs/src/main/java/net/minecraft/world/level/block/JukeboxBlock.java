// Stand-in for the host: JukeboxBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class JukeboxBlock extends Block {
    public JukeboxBlock() { }
    public static BooleanProperty f_54254_;
}
