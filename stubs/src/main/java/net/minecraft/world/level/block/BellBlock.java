// Stand-in for the host: BellBlock — a bell that rings with a sound when struck.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BellBlock extends Block {
    public static final DirectionProperty f_49679_ = BlockStateProperties.FACING;
    public static final EnumProperty<BellAttachType> f_49680_ = new EnumProperty<>("attachment", BellAttachType.values());
    public BellBlock() { prop(f_49679_, Direction.NORTH).prop(f_49680_, BellAttachType.FLOOR).shape(PARTIAL).h(5).pick(0); needsTool = false; }
    public boolean attemptToRing(Level level, BlockPos pos, Direction dir) {
        if (!level.m_8055_(pos).m_60713_(this)) return false;
        // Only the sound plays here; Minecraft's bell also starts its block entity's swing and
        // emits a game event.
        level.m_5594_(null, pos, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2.0F, 1.0F);
        return true;
    }
}
