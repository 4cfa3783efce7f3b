// Stand-in for the host: ClipContext — a ray from one point to another and which shapes it stops at.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public final Vec3 from, to;
    public final ClipContext.Block block;
    public final ClipContext.Fluid fluid;
    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, Entity entity) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; }
    public boolean hits(BlockState s, Level level, BlockPos pos) {
        // Here SOURCE_ONLY also stops at flowing fluid, which Minecraft's ClipContext passes
        // through.
        if (fluid != Fluid.NONE && !s.m_60819_().m_76178_()) return true;
        return block == Block.COLLIDER ? !s.m_60812_(level, pos).m_83281_() : !s.m_60795_() && s.m_60819_().m_76178_();
    }
    public enum Block { COLLIDER, OUTLINE, VISUAL }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
