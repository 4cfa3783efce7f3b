// Stand-in for the host: Heightmap — the kinds of "highest block" a column is measured by.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;
        public Predicate<BlockState> m_64299_() {
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> s -> !s.m_60795_();
                case OCEAN_FLOOR_WG, OCEAN_FLOOR -> s -> s.m_60734_().shape != Block.NONE;
                case MOTION_BLOCKING -> s -> s.m_60734_().shape != Block.NONE || !s.m_60819_().m_76178_();
                case MOTION_BLOCKING_NO_LEAVES -> s -> (s.m_60734_().shape != Block.NONE || !s.m_60819_().m_76178_()) && !(s.m_60734_() instanceof LeavesBlock);
            };
        }
    }
}
