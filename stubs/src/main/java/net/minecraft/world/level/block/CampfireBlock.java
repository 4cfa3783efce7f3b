// Stand-in for the host: CampfireBlock — a campfire, lit or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CampfireBlock extends HorizontalDirectionalBlock {
    /**
     * Lacks the host's signal_fire and waterlogged properties.
     */
    public CampfireBlock(int light) { prop(BlockStateProperties.LIT, true).shape(PARTIAL).h(2).light(light).tool("axe", 0, false); }
    public int lightOf(BlockState s) { return s.m_61143_(BlockStateProperties.LIT) ? light : 0; }
    public static boolean m_51319_(BlockState s) { return s.m_60734_() instanceof CampfireBlock && s.m_61143_(BlockStateProperties.LIT); }
}
