// Stand-in for the host: BlockState — a block with an immutable map of property values (shared instances, one per combination).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public final Block block;
    public final Map<Property<?>, Comparable<?>> values;
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }
    public Block getBlock() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean is(Block b) { return m_60713_(b); }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }
    public boolean is(TagKey<Block> tag) { return m_204336_(tag); }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }
    public <T extends Comparable<T>> T getValue(Property<T> p) { return m_61143_(p); }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.values.contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + block);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, v);
        return block.state(m);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState m_60717_(Rotation r) {
        BlockState s = this;
        for (Property p : values.keySet()) {
            if (p instanceof DirectionProperty) s = s.m_61124_(p, r.m_55954_((Direction) values.get(p)));
            else if (p == BlockStateProperties.ROTATION) s = s.m_61124_(p, r.m_55949_((Integer) values.get(p), 16));
        }
        return s;
    }

    public boolean m_60795_() { return block.air; }
    public boolean isAir() { return m_60795_(); }
    public boolean m_155947_() { return block.m_142194_(BlockPos.f_121853_, this) != null; }
    public boolean m_247087_() { return block.replaceable; }
    public boolean canBeReplaced() { return m_247087_(); }
    public boolean m_60710_(Level level, BlockPos pos) { return block.m_7898_(this, level, pos); }
    public boolean canSurvive(Level level, BlockPos pos) { return m_60710_(level, pos); }
    public boolean full() { return block.shape == Block.FULL || block instanceof SlabBlock && values.get(SlabBlock.f_56353_) == SlabType.DOUBLE; }
    public boolean m_60838_(Level level, BlockPos pos) { return full(); }
    /**
     * Only full blocks and slabs on the matching half count here, where the host judges the face
     * of any shape, so faces such as the flat side of stairs fail here.
     */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) {
        if (full()) return true;
        return block instanceof SlabBlock && values.get(SlabBlock.f_56353_) == (face == Direction.UP ? SlabType.TOP : face == Direction.DOWN ? SlabType.BOTTOM : null);
    }
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return m_60783_(level, pos, face); }
    public boolean m_60804_(Level level, BlockPos pos) { return full() && block.light == 0; }
    /**
     * Every partial block gives a full cube here, where the host uses each block's real shape.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) { return block.shape == Block.NONE ? Shapes.m_83040_() : Shapes.m_83144_(); }
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return m_60812_(level, pos); }
    public float m_60800_(Level level, BlockPos pos) { return block.hardness; }
    public boolean m_60834_() { return block.needsTool; }
    public FluidState m_60819_() { return block.fluid; }
    public FluidState getFluidState() { return m_60819_(); }
    public int lightEmission() { return block.lightOf(this); }
    public int getExpDrop(Level level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
        return silkTouch > 0 || block.xpMax == 0 ? 0 : block.xpMin + random.m_188503_(block.xpMax - block.xpMin + 1);
    }
    public String toString() {
        return block + (values.isEmpty() ? "" : values.entrySet().stream().map(e -> e.getKey().name + "=" + name(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]")));
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.m_6940_(v); }
}
