// Stand-in for the host: BlockPos (skeleton).
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos() { }
    public BlockPos(int a0, int a1, int a2) { }
    public static BlockPos f_121853_;
    public long m_121878_() { return 0L; }
    public static Iterable<BlockPos> m_121940_(BlockPos a0, BlockPos a1) { return null; }
    public static Iterable<BlockPos> betweenClosed(BlockPos a0, BlockPos a1) { return m_121940_(a0, a1); }
    public BlockPos m_121945_(Direction a0) { return null; }
    public BlockPos relative(Direction a0) { return m_121945_(a0); }
    public static Iterable<BlockPos> m_121976_(int a0, int a1, int a2, int a3, int a4, int a5) { return null; }
    public BlockPos m_122030_(int a0) { return null; }
    public static BlockPos m_274446_(Vec3 a0) { return null; }
    public static BlockPos containing(Vec3 a0) { return m_274446_(a0); }
    public static BlockPos m_274561_(double a0, double a1, double a2) { return null; }
    public BlockPos m_5484_(Direction a0, int a1) { return null; }
    public BlockPos relative(Direction a0, int a1) { return m_5484_(a0, a1); }
    public BlockPos m_6625_(int a0) { return null; }
    public BlockPos below(int a0) { return m_6625_(a0); }
    public BlockPos m_6630_(int a0) { return null; }
    public BlockPos above(int a0) { return m_6630_(a0); }
    public BlockPos m_7494_() { return null; }
    public BlockPos above() { return m_7494_(); }
    public BlockPos m_7495_() { return null; }
    public BlockPos below() { return m_7495_(); }
    public BlockPos m_7918_(int a0, int a1, int a2) { return null; }
    public BlockPos offset(int a0, int a1, int a2) { return m_7918_(a0, a1, a2); }
    public BlockPos m_7949_() { return null; }
    public BlockPos immutable() { return m_7949_(); }
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { }
        public BlockPos.MutableBlockPos m_122178_(int a0, int a1, int a2) { return null; }
        public BlockPos.MutableBlockPos m_122190_(Object a0) { return null; }
    }
}
