/*
 * Maps one school site's local block coordinates into world positions for a given origin and
 * facing. The constructor picks a `Rotation` from the facing, and `at`, `point` and `yaw` all
 * apply that same turn through `dx` and `dz`, so positions, block states and looks stay in step.
 * The named spots are fixed local coordinates passed through `at` or `point`. Instances never
 * change, and `SEATS` and `YARD` are shared constant tables.
 */
package com.ralnetia.herobrinjr.school;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * Where everything of one school site is, turned into the world. Local y 0 is the floor, the
 * origin is the floor block in the middle of the front wall, and local +z (SOUTH) points out of
 * the front: the classroom runs back to the blackboard at z -10, the yard out to the gate at
 * z 10. {@code facing} is the world direction the front looks to.
 */
public final class SchoolLayout {

    /**
     * The stair seats as local {x, z}; the desk top is the block in front of each (z - 1). Seat 0
     * is the kid's own desk, the classmates take 1, 3, 4 and 6. Two rows either side of the aisle,
     * clear of the lectern, its posts, the teacher's corner and the chest.
     */
    private static final int[][] SEATS = {
            {2, -5}, {-2, -5}, {4, -5}, {-4, -5}, {2, -2}, {-2, -2}, {4, -2}, {-4, -2}
    };

    /**
     * Where the classmates stand after class, local {x, z}. All on grass, away from the path,
     * the flagpole, the stairs, the gate pillars and the decorations.
     */
    private static final int[][] YARD = {{-3, 5}, {-4, 7}, {3, 4}, {4, 6}};

    private final BlockPos origin;
    private final Direction facing;
    private final Rotation rotation;

    public SchoolLayout(BlockPos origin, Direction facing) {
        this.origin = origin;
        this.facing = facing;
        // The blocks are written facing SOUTH, so that facing needs no turn. The vertical
        // directions never come in; they get no turn either.
        this.rotation = switch (facing) {
            // Example: facing `WEST` gives `CLOCKWISE_90`, so local (1, 0, 0) lands at world
            // offset (0, 0, 1), and local +z, out of the front, becomes world -x, which is west.
            case WEST -> Rotation.CLOCKWISE_90;
            case NORTH -> Rotation.CLOCKWISE_180;
            case EAST -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    public Direction facing() {
        return facing;
    }

    /** The turn applied to every block state, so local facings turn with the building. */
    public Rotation rotation() {
        return rotation;
    }

    /** A local block, turned about the origin block into the world. */
    public BlockPos at(int x, int y, int z) {
        // The int casts are exact, because `dx` and `dz` only swap and negate whole inputs.
        return origin.m_7918_((int) dx(x, z), y, (int) dz(x, z));
    }

    /**
     * A world point inside local block (x, y, z): its bottom centre plus the local offset, turned
     * the same way, so a zero offset lies in {@link #at}.
     */
    public Vec3 point(int x, int y, int z, double ox, double oy, double oz) {
        // `oy` is added as given, and only the horizontal offset is turned. Example facing
        // `NORTH`: the seat offset (0, 0.5, -0.2) becomes world (0, 0.5, 0.2).
        return Vec3.m_82539_(at(x, y, z)).m_82520_(dx(ox, oz), oy, dz(ox, oz));
    }

    /** The world yaw of a local yaw; local 0 looks out of the front, 180 at the blackboard. */
    public float yaw(float localYaw) {
        // The yaw of the turned SOUTH: 0, 90 (west), 180 (north) or 270 (east).
        return localYaw + switch (rotation) {
            // Example facing `WEST`: a seated pupil's local 180 becomes 270, which looks east,
            // back toward the blackboard. Sums can pass 360 (180 + 270 = 450).
            case CLOCKWISE_90 -> 90.0F;
            case CLOCKWISE_180 -> 180.0F;
            case COUNTERCLOCKWISE_90 -> 270.0F;
            default -> 0.0F;
        };
    }

    /** The world x offset of local (x, z). The same turn as Rotation gives a block state. */
    private double dx(double x, double z) {
        // With `CLOCKWISE_90`, local (x, z) maps to (-z, x); `CLOCKWISE_180` negates both, and
        // `COUNTERCLOCKWISE_90` gives (z, -x).
        return switch (rotation) {
            case CLOCKWISE_90 -> -z;
            case CLOCKWISE_180 -> -x;
            case COUNTERCLOCKWISE_90 -> z;
            default -> x;
        };
    }

    /** The world z offset of local (x, z). */
    private double dz(double x, double z) {
        return switch (rotation) {
            case CLOCKWISE_90 -> x;
            case CLOCKWISE_180 -> -z;
            case COUNTERCLOCKWISE_90 -> -x;
            default -> z;
        };
    }

    /** The bell hangs from the slab roof of the tower, between its two posts. */
    public BlockPos bell() {
        return at(0, 7, 0);
    }

    /** The middle of the classroom, for distance and loaded checks. */
    public Vec3 center() {
        // Local z -5 is halfway back to the blackboard at -10, one block above the floor.
        return point(0, 1, -5, 0, 0, 0);
    }

    /**
     * Every column the builder touches: the site and its four-block skirt, x -13..13 and
     * z -14..14. In height, the fill goes at most 16 below the floor and the carving 34 above.
     */
    public BoundingBox outerBounds() {
        // fromCorners sorts the corners, so the box is right whichever way the site is turned.
        return BoundingBox.m_162375_(at(-13, -16, -14), at(13, 34, 14));
    }

    // --- the desks ----------------------------------------------------------------------

    /** Local {x, z} of every stair seat. The same array each time; callers only read it. */
    public int[][] seatsLocal() {
        return SEATS;
    }

    public int seatCount() {
        return SEATS.length;
    }

    /** The stair block of seat i. */
    public BlockPos seatBlock(int i) {
        // `i` must be 0..7, since `SEATS` has eight rows; local y 1 is the block standing on the
        // floor.
        return at(SEATS[i][0], 1, SEATS[i][1]);
    }

    /**
     * Where a sitter of seat i is pinned: on the stair's step, half a block up, a little toward
     * the desk and away from the stair's back.
     */
    public Vec3 seat(int i) {
        // Example, seat 0 facing `SOUTH`: the bottom centre of local block (2, 1, -5), raised 0.5
        // and moved 0.2 toward the desk at z -6.
        return point(SEATS[i][0], 1, SEATS[i][1], 0, 0.5, -0.2);
    }

    /** Seated pupils look at the blackboard. */
    public float seatYaw() {
        // Local 180 looks back at the blackboard at z -10, so every seat shares this one yaw.
        return yaw(180.0F);
    }

    // --- the yard -----------------------------------------------------------------------

    /** Where the kid waits after class: on the path just inside the gate. */
    public Vec3 gate() {
        // The bottom centre of the same block that `gateBlock` returns.
        return point(0, 1, 9, 0, 0, 0);
    }

    /** The block the school compass points at. Open path, so it is air after the build. */
    public BlockPos gateBlock() {
        return at(0, 1, 9);
    }

    /** Whoever stands in the yard looks out through the gate. */
    public float gateYaw() {
        // Local 0 looks out along +z toward the gate at z 10.
        return yaw(0.0F);
    }

    /** Principal 303 stands beside the path, in front of the door. */
    public Vec3 principal() {
        return point(-2, 1, 2, 0, 0, 0);
    }

    /** Where the teacher (dad) appears for the pickup, beside the waiting kid. */
    public Vec3 teacher() {
        return point(2, 1, 8, 0, 0, 0);
    }

    /** The yard spot of classmate i after class, i 0..3. */
    public Vec3 yardSpot(int i) {
        // The modulo keeps any non-negative `i` in range, so a fifth classmate shares spot 0; a
        // negative `i` gives a negative index.
        int[] s = YARD[i % YARD.length];
        return point(s[0], 1, s[1], 0, 0, 0);
    }
}
