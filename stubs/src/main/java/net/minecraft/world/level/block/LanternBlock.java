// Stand-in for the host: LanternBlock — a lantern standing on a block or hanging under one.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LanternBlock extends Block {
    public static final BooleanProperty f_153459_ = new BooleanProperty("hanging");
    public LanternBlock(int light) { prop(f_153459_, false).shape(PARTIAL).h(3.5F).light(light).pick(0); }
    /**
     * Needs a sturdy face, where the host needs only centre support, as a fence post gives.
     */
    public boolean m_7898_(BlockState s, Level level, BlockPos pos) {
        if (!s.m_61143_(f_153459_)) return level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
        return level.m_8055_(pos.m_7494_()).m_60783_(level, pos.m_7494_(), Direction.DOWN);
    }
}
