// Stand-in for the host: LeavesBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block {
    public LeavesBlock() { }
    public static IntegerProperty f_54418_;
    public static BooleanProperty f_54419_;
    public static BooleanProperty PERSISTENT;  // Mojang name of f_54419_
}
