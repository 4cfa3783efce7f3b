// Stand-in for the host: LeavesBlock — leaves with their distance to a log and the persistent flag.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block {
    public static final IntegerProperty f_54418_ = new IntegerProperty("distance", 1, 7);
    public static final BooleanProperty f_54419_ = new BooleanProperty("persistent");
    public static final BooleanProperty PERSISTENT = f_54419_;
    /**
     * Lacks the host's waterlogged property.
     */
    public LeavesBlock() { prop(f_54418_, 7).prop(f_54419_, false).h(0.2F).tool("hoe", 0, false).drops(null, 0, 0); }
}
