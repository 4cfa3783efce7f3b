// Stand-in for the host: BlockState (skeleton).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public BlockState() { }
    public boolean hasProperty(BooleanProperty a0) { return false; }
    public boolean m_155947_() { return false; }
    public boolean m_204336_(TagKey<Block> a0) { return false; }
    public boolean is(TagKey<Block> a0) { return m_204336_(a0); }
    public boolean m_247087_() { return false; }
    public boolean canBeReplaced() { return m_247087_(); }
    public boolean m_60710_(Object a0, BlockPos a1) { return false; }
    public boolean canSurvive(Object a0, BlockPos a1) { return m_60710_(a0, a1); }
    public boolean m_60713_(Block a0) { return false; }
    public boolean is(Block a0) { return m_60713_(a0); }
    public BlockState m_60717_(Object a0) { return null; }
    public Block m_60734_() { return null; }
    public Block getBlock() { return m_60734_(); }
    public boolean m_60783_(Object a0, BlockPos a1, Direction a2) { return false; }
    public boolean isFaceSturdy(Object a0, BlockPos a1, Direction a2) { return m_60783_(a0, a1, a2); }
    public boolean m_60795_() { return false; }
    public boolean isAir() { return m_60795_(); }
    public float m_60800_(ServerLevel a0, BlockPos a1) { return 0f; }
    public boolean m_60804_(ServerLevel a0, BlockPos a1) { return false; }
    public VoxelShape m_60812_(Object a0, BlockPos a1) { return null; }
    public VoxelShape getCollisionShape(Object a0, BlockPos a1) { return m_60812_(a0, a1); }
    public FluidState m_60819_() { return null; }
    public FluidState getFluidState() { return m_60819_(); }
    public boolean m_60834_() { return false; }
    public boolean m_60838_(Level a0, BlockPos a1) { return false; }
    public BlockState m_61124_(Object a0, Object a1) { return null; }
    public Comparable m_61143_(Object a0) { return null; }
    public Comparable getValue(Object a0) { return m_61143_(a0); }
}
