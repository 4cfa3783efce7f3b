// Stand-in for the host: Direction, the six block faces with axis, steps and rotations.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y, -1), UP(0, 1, 0, Axis.Y, -1), NORTH(0, 0, -1, Axis.Z, 2), SOUTH(0, 0, 1, Axis.Z, 0),
    WEST(-1, 0, 0, Axis.X, 1), EAST(1, 0, 0, Axis.X, 3);

    private final Vec3i normal;
    private final Axis axis;
    private final int data2d;

    Direction(int x, int y, int z, Axis axis, int data2d) { this.normal = new Vec3i(x, y, z); this.axis = axis; this.data2d = data2d; }

    public int m_122429_() { return normal.getX(); }
    public int m_122430_() { return normal.getY(); }
    public int m_122431_() { return normal.getZ(); }
    public Axis m_122434_() { return axis; }
    public String m_122433_() { return name().toLowerCase(Locale.ROOT); }
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    public Direction getOpposite() { return m_122424_(); }
    public Direction m_122427_() {
        if (data2d < 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return m_122407_(data2d + 1);
    }
    public Direction getClockWise() { return m_122427_(); }
    public static Direction m_122407_(int data2d) { return new Direction[]{SOUTH, WEST, NORTH, EAST}[Math.abs(data2d % 4)]; }
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    public static Direction fromYRot(double yRot) { return m_122364_(yRot); }
    public static Direction m_122402_(String name) {
        return name == null ? null : Arrays.stream(values()).filter(d -> d.m_122433_().equals(name)).findFirst().orElse(null);
    }
    public static Direction m_122366_(double x, double y, double z) { return m_122372_((float) x, (float) y, (float) z); }
    public static Direction m_122372_(float x, float y, float z) {
        Direction best = NORTH;
        float max = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }
    public String toString() { return m_122433_(); }

    public enum Axis {
        X, Y, Z;
        public boolean m_122478_() { return this == Y; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }
        public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
        public boolean test(Direction d) { return d != null && d.m_122434_().m_122478_() == (this == VERTICAL); }
    }
}
