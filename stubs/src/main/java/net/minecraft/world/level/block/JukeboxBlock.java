// Stand-in for the host: JukeboxBlock — a jukebox that may hold a record.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class JukeboxBlock extends Block {
    public static final BooleanProperty f_54254_ = new BooleanProperty("has_record");
    public JukeboxBlock() { prop(f_54254_, false).h(2).tool("axe", 0, false); }
}
