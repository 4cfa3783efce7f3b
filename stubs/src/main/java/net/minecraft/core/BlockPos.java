// Stand-in for the host: BlockPos, an immutable block position (MutableBlockPos is the reusable cursor).
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }
    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }
    public static BlockPos containing(Position p) { return m_274446_(p); }
    public long m_121878_() { return m_121882_(x, y, z); }
    public static long m_121882_(int x, int y, int z) { return ((x & 0x3FFFFFFL) << 38) | ((z & 0x3FFFFFFL) << 12) | (y & 0xFFFL); }
    public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? m_7949_() : new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public BlockPos relative(Direction d, int n) { return m_5484_(d, n); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos relative(Direction d) { return m_121945_(d); }
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos above() { return m_7494_(); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos above(int n) { return m_6630_(n); }
    public BlockPos m_7495_() { return m_6625_(1); }
    public BlockPos below() { return m_7495_(); }
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    public BlockPos below(int n) { return m_6625_(n); }
    public BlockPos m_122030_(int n) { return m_7918_(n, 0, 0); }
    public BlockPos m_7949_() { return this; }
    public BlockPos immutable() { return m_7949_(); }

    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z), Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
    }
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) { return m_121940_(a, b); }
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        int w = x1 - x0 + 1, h = y1 - y0 + 1;
        // The count is a long here; the game counts the box's blocks in an int.
        long n = (long) w * h * (z1 - z0 + 1);
        return () -> new Iterator<>() {
            final MutableBlockPos cursor = new MutableBlockPos();
            long i;
            public boolean hasNext() { return i < n; }
            public BlockPos next() {
                if (i >= n) throw new NoSuchElementException();
                long k = i++;
                return cursor.m_122178_(x0 + (int) (k % w), y0 + (int) (k / w % h), z0 + (int) (k / w / h));
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public BlockPos.MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public BlockPos.MutableBlockPos m_122190_(Vec3i v) { return m_122178_(v.getX(), v.getY(), v.getZ()); }
        public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
