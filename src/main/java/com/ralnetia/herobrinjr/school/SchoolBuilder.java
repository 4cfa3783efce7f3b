package com.ralnetia.herobrinjr.school;

import com.ralnetia.herobrinjr.story.DadScenes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatterns;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/** Places the schoolhouse blocks and decoration into the world. */
public final class SchoolBuilder {

    /** Update clients, skip neighbour shape updates. */
    private static final int FLAGS = 18;

    private final ServerLevel level;
    private final SchoolLayout layout;
    private final List<BlockPos> connecting = new ArrayList<>();

    private SchoolBuilder(ServerLevel level, SchoolLayout layout) {
        this.level = level;
        this.layout = layout;
    }

    /**
     * Terraforms a graded platform, lays the walls and roof, the furnished
     * classroom, the yard, the bell tower, then settles the connecting joins
     * into correct fence/wall shapes. Returns the layout.
     */
    public static SchoolLayout build(ServerLevel level, BlockPos origin, Direction facing,
            String lang) {
        SchoolLayout layout = new SchoolLayout(origin, facing);
        SchoolBuilder b = new SchoolBuilder(level, layout);
        // The order matters: terrain clears and floors the site before the skirt grades around it,
        // walls go up before the classroom overwrites part of the back wall, and connect runs last
        // so every neighbour already exists.
        b.terrain();
        b.skirt();
        b.walls();
        b.classroom(lang);
        b.yard();
        b.bellTower();
        b.connect();
        return layout;
    }

    /**
     * The walled footprint is x -7..7 and z -10..0 inclusive, 15 by 11 columns, and it matches the
     * perimeter laid in walls().
     */
    private static boolean inBuilding(int x, int z) {
        return x >= -7 && x <= 7 && z >= -10 && z <= 0;
    }

    /** A local coordinate, rotated into place. */
    private void set(int x, int y, int z, BlockState state) {
        // Both the position and the state are rotated, so facings given in local terms (NORTH,
        // SOUTH, WEST) turn with the building.
        BlockPos pos = layout.at(x, y, z);
        level.m_7731_(pos, state.m_60717_(layout.rotation()), FLAGS);
    }

    /** As {@link #set(int, int, int, BlockState)} but queued for the join pass. */
    private void setConnecting(int x, int y, int z, BlockState state) {
        set(x, y, z, state);
        // The rotated world position is stored, so connect() can read it back with no further
        // rotation.
        connecting.add(layout.at(x, y, z));
    }

    /** Bottom-half stairs of the given block facing the given direction. */
    private BlockState stairs(Block block, Direction localFacing) {
        // The facing is local; set() rotates it with the rest of the state.
        return block.m_49966_()
                .m_61124_(StairBlock.f_56841_, localFacing)
                .m_61124_(StairBlock.f_56842_, Half.BOTTOM);
    }

    /** Clears the site, floors it, and fills beneath it down to solid ground. */
    private void terrain() {
        // The site spans x -9..9 and z -10..10, 19 by 21 columns. Everything from y 1 to 12 is
        // cleared, and each column gets a floor block at y 0.
        for (int x = -9; x <= 9; x++) {
            for (int z = -10; z <= 10; z++) {
                // Clear out and re-grade.
                for (int y = 1; y <= 12; y++) {
                    set(x, y, z, Blocks.f_50016_.m_49966_());
                }
                boolean building = inBuilding(x, z);
                set(x, 0, z, building ? Blocks.f_50705_.m_49966_()
                        : Blocks.f_50440_.m_49966_());

                // Fill down until solid ground is reached, so the site sits
                // on real footing.
                Block fill = building ? Blocks.f_50222_ : Blocks.f_50493_;
                // This goes at most 12 blocks below the floor, so over a deeper drop the footing
                // stays partial. Unlike the skirt, it overwrites whatever lies above the ground
                // with no check for natural blocks or block entities.
                for (int d = 1; d <= 12; d++) {
                    BlockPos p = layout.at(x, -d, z);
                    BlockState s = level.m_8055_(p);
                    if (s.m_60804_(level, p) && s.m_60819_().m_76178_()) {
                        break;
                    }
                    level.m_7731_(p, fill.m_49966_(), FLAGS);
                }
            }
        }
    }

    /**
     * Grades a ring up to four blocks wide around the site: natural blocks
     * above a slope that rises with the distance are cleared, natural gaps
     * below a slope that falls with the distance are filled with dirt, and
     * the surface is topped with grass, or with dirt path along the entry
     * path. Blocks with block entities are never touched.
     */
    private void skirt() {
        // The loops cover x -13..13 and z -14..14, which is the site plus the apron on every side.
        final int apron = 4;
        for (int x = -9 - apron; x <= 9 + apron; x++) {
            for (int z = -10 - apron; z <= 10 + apron; z++) {
                // This is the distance outside the site rectangle along each axis, and d is the
                // larger of the two. For example, x=12, z=3 gives dx=3, dz=0, d=3. Columns with
                // d=0 are inside the site and were already graded by terrain().
                int dx = Math.max(0, Math.max(-9 - x, x - 9));
                int dz = Math.max(0, Math.max(-10 - z, z - 10));
                int d = Math.max(dx, dz);
                if (d == 0) {
                    continue;
                }
                // The entry path is kept level with the floor.
                boolean path = z > 10 && x >= -1 && x <= 1;
                int band = path ? 0 : d;

                // Carve natural blocks above the slope.
                for (int y = band + 30; y > band; y--) {
                    BlockPos p = layout.at(x, y, z);
                    BlockState s = level.m_8055_(p);
                    if (!s.m_60795_() && SitePlanner.isNatural(s)
                            && level.m_7702_(p) == null) {
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), FLAGS);
                    }
                }

                // Find the ground, then fill with dirt up to the slope.
                int ground = -band - 12;
                for (int y = band; y >= -band - 12; y--) {
                    if (solid(layout.at(x, y, z))) {
                        ground = y;
                        break;
                    }
                }
                // This fills up to y=-band, so the fill slope falls with distance: d=3 fills to
                // y=-3, and the path fills to y=0. It does nothing when the ground is already
                // higher.
                for (int y = ground + 1; y <= -band; y++) {
                    BlockPos p = layout.at(x, y, z);
                    if (SitePlanner.isNatural(level.m_8055_(p))
                            && level.m_7702_(p) == null) {
                        level.m_7731_(p, Blocks.f_50493_.m_49966_(), FLAGS);
                    }
                }

                // Find the new surface and top it.
                int surface = Math.max(ground, -band);
                // The scan is repeated because the fill above may have raised the surface.
                for (int y = band; y >= -band - 12; y--) {
                    if (solid(layout.at(x, y, z))) {
                        surface = y;
                        break;
                    }
                }
                BlockPos top = layout.at(x, surface, z);
                BlockState topState = level.m_8055_(top);
                // A path tile is laid only where the surface ended exactly at floor level.
                // Otherwise only an uncovered surface of the fill block is re-topped, and other
                // surfaces keep their block.
                if (path && surface == 0 && SitePlanner.isNatural(topState)) {
                    level.m_7731_(top, Blocks.f_152481_.m_49966_(), FLAGS);
                } else if (topState.m_60713_(Blocks.f_50493_)
                        && level.m_8055_(top.m_7494_()).m_60795_()) {
                    level.m_7731_(top, Blocks.f_50440_.m_49966_(), FLAGS);
                }
            }
        }
    }

    /**
     * This is the skirt's ground test. It differs from the stop test in terrain(), so the two
     * passes can settle on different ground.
     */
    private boolean solid(BlockPos pos) {
        BlockState s = level.m_8055_(pos);
        return !s.m_60795_() && s.m_60819_().m_76178_() && !s.m_247087_();
    }

    /**
     * The perimeter walls with corner pillars and a band at the bottom and
     * top rows, the windows, the front door, and the roof with its rim.
     */
    private void walls() {
        for (int y = 1; y <= 5; y++) {
            for (int x = -7; x <= 7; x++) {
                for (int z = -10; z <= 0; z++) {
                    boolean xedge = x == -7 || x == 7;
                    boolean zedge = z == -10 || z == 0;
                    // Only the perimeter ring is built; the interior stays open.
                    if (!xedge && !zedge) {
                        continue;
                    }
                    BlockState block;
                    if (xedge && zedge) {
                        block = Blocks.f_50222_.m_49966_();
                    } else if (y == 1 || y == 5) {
                        block = Blocks.f_50076_.m_49966_();
                    } else {
                        block = Blocks.f_50542_.m_49966_();
                    }
                    set(x, y, z, block);
                }
            }
        }
        // Windows.
        for (int y = 2; y <= 3; y++) {
            // The windows sit at y 2..3 on both side walls and either side of the door on the
            // front wall. They are queued so they join to the wall and to each other.
            for (int z : new int[]{-8, -7, -4, -3}) {
                setConnecting(-7, y, z, Blocks.f_50185_.m_49966_());
                setConnecting(7, y, z, Blocks.f_50185_.m_49966_());
            }
            for (int x : new int[]{-5, -4, 4, 5}) {
                setConnecting(x, y, 0, Blocks.f_50185_.m_49966_());
            }
        }
        // The door: a two-block door in the front wall.
        BlockState door = Blocks.f_50488_.m_49966_()
                .m_61124_(DoorBlock.f_52726_, Direction.NORTH)
                .m_61124_(DoorBlock.f_52728_, DoorHingeSide.LEFT);
        set(0, 1, 0, door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER));
        set(0, 2, 0, door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));

        // Roof: a deck with a rim around its edge, left open for the bell tower.
        for (int x = -7; x <= 7; x++) {
            for (int z = -10; z <= 0; z++) {
                set(x, 6, z, Blocks.f_50745_.m_49966_());
                // The deck at y 6 covers the whole footprint. The rim at y 7 skips x -1..1 on the
                // front edge, where bellTower() puts its posts and bell.
                boolean rim = x == -7 || x == 7 || z == -10 || z == 0;
                boolean tower = z == 0 && x >= -1 && x <= 1;
                if (rim && !tower) {
                    setConnecting(x, 7, z, Blocks.f_50609_.m_49966_());
                }
            }
        }
        // This sign sits at z=1, just outside the front wall, two blocks above the door, facing
        // out. Its fourth line is left blank.
        sign(0, 4, 1, Blocks.f_50163_.m_49966_()
                        .m_61124_(WallSignBlock.f_58064_, Direction.SOUTH),
                "herobrinjr.school.sign.top", "herobrinjr.school.sign.title",
                "herobrinjr.school.sign.subtitle", null, DyeColor.WHITE);
    }

    /** The classroom: blackboard at the back, signs, the lectern, desks,
     *  lanterns and the lost-and-found chest. */
    private void classroom(String lang) {
        // The back wall (z=-10) is the blackboard.
        for (int x = -4; x <= 4; x++) {
            for (int y = 2; y <= 4; y++) {
                set(x, y, -10, Blocks.f_50505_.m_49966_());
            }
        }
        BlockState boardSign = Blocks.f_50163_.m_49966_()
                .m_61124_(WallSignBlock.f_58064_, Direction.SOUTH);
        for (int i = 1; i <= 3; i++) {
            // With i = 1..3 the signs land at x -2, 0 and 2, one block in front of the blackboard.
            // Only the middle two lines are used.
            sign(-4 + i * 2, 3, -9, boardSign,
                    null, "herobrinjr.school.board." + i + ".a",
                    "herobrinjr.school.board." + i + ".b", null, DyeColor.WHITE);
        }
        // A notes sign on the side wall.
        BlockState noteSign = Blocks.f_50159_.m_49966_()
                .m_61124_(WallSignBlock.f_58064_, Direction.WEST);
        // The sign hangs on the inside of the x=7 wall, facing into the room.
        sign(6, 3, -8, noteSign,
                "herobrinjr.school.notes.1", "herobrinjr.school.notes.2",
                "herobrinjr.school.notes.3", null, DyeColor.BLACK);

        // The lectern with the lesson plan on it.
        BlockState lectern = Blocks.f_50624_.m_49966_()
                .m_61124_(LecternBlock.f_54465_, Direction.SOUTH);
        set(0, 1, -8, lectern);
        BlockPos lp = layout.at(0, 1, -8);
        ItemStack plan = DadScenes.writtenBook(lang, "lesson_plan", Map.of());
        // The book goes on the lectern only when the returned stack passes this check. Otherwise
        // the lectern stays bare.
        if (!plan.m_41619_()) {
            LecternBlock.m_269125_(null, level, lp,
                    level.m_8055_(lp), plan);
        }
        // This post is queued for joining, and the skull sits on top of it.
        setConnecting(-2, 1, -8, Blocks.f_50483_.m_49966_());
        set(-2, 2, -8, Blocks.f_50310_.m_49966_()
                .m_61124_(SkullBlock.f_56314_, 0));
        set(2, 1, -8, Blocks.f_50247_.m_49966_());

        // The desks: stair seats with a trapdoor desk surface in front.
        for (int[] d : layout.seatsLocal()) {
            set(d[0], 1, d[1], stairs(Blocks.f_50086_, Direction.SOUTH));
            set(d[0], 1, d[1] - 1, Blocks.f_50216_.m_49966_()
                    .m_61124_(TrapDoorBlock.f_57515_, Half.TOP)
                    .m_61124_(TrapDoorBlock.f_54117_, Direction.SOUTH));
        }
        // A central aisle to the lectern.
        for (int z = -7; z <= -1; z++) {
            set(0, 1, z, Blocks.f_50350_.m_49966_());
        }
        // The teacher's little corner.
        for (int z = -8; z <= -6; z++) {
            for (int y = 1; y <= 2; y++) {
                set(-6, y, z, Blocks.f_50078_.m_49966_());
            }
        }
        // Hanging lanterns.
        for (int[] l : new int[][]{{-3, -7}, {3, -7}, {-3, -3}, {3, -3}}) {
            set(l[0], 5, l[1], Blocks.f_50681_.m_49966_()
                    .m_61124_(LanternBlock.f_153459_, true));
        }
        // The lost-and-found chest.
        set(6, 1, -1, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.WEST));
        // Slots 0..26 fit a single chest, and the slots not listed stay empty.
        if (level.m_7702_(layout.at(6, 1, -1))
                instanceof ChestBlockEntity chest) {
            chest.m_58638_(Component.m_237115_("herobrinjr.school.lost_found"));
            chest.m_6836_(0, named(new ItemStack(Items.f_42516_),
                    "herobrinjr.school.lost.iou", ChatFormatting.YELLOW));
            chest.m_6836_(4, named(new ItemStack(Items.f_42500_),
                    "herobrinjr.school.lost.bone", ChatFormatting.GRAY));
            chest.m_6836_(9, named(new ItemStack(Items.f_42583_, 3),
                    "herobrinjr.school.lost.lunch", ChatFormatting.GREEN));
            chest.m_6836_(13, named(new ItemStack(Items.f_42398_),
                    "herobrinjr.school.lost.pointer", ChatFormatting.GOLD));
            chest.m_6836_(22, named(new ItemStack(Items.f_42584_),
                    "herobrinjr.school.lost.pearl", ChatFormatting.DARK_PURPLE));
            // The last slot holds two of an item with no custom name.
            chest.m_6836_(26, new ItemStack(Items.f_42572_, 2));
        }
    }

    /** The yard: the entry path, a fence ring with a signed gate, gate
     *  lanterns, a flagpole with a banner, and a few decorations. */
    private void yard() {
        // The entry path.
        for (int z = 1; z <= 10; z++) {
            for (int x = -1; x <= 1; x++) {
                set(x, 0, z, Blocks.f_152481_.m_49966_());
            }
        }
        // The fence ring, with a gate gap on the path.
        for (int z = 0; z <= 10; z++) {
            // The side fences run from the front wall's line (z=0) to the yard's front edge
            // (z=10). The corners at x=±9, z=10 come from this loop.
            setConnecting(-9, 1, z, Blocks.f_50132_.m_49966_());
            setConnecting(9, 1, z, Blocks.f_50132_.m_49966_());
        }
        // These two posts bridge the gap between the side fences at x=±9 and the walls at x=±7.
        setConnecting(-8, 1, 0, Blocks.f_50132_.m_49966_());
        setConnecting(8, 1, 0, Blocks.f_50132_.m_49966_());
        // x=0 is skipped so the gate can fill that gap.
        for (int x = -8; x <= 8; x++) {
            if (x == 0) {
                continue;
            }
            setConnecting(x, 1, 10, Blocks.f_50132_.m_49966_());
        }
        // The gate, signed.
        setConnecting(0, 1, 10, Blocks.f_50192_.m_49966_()
                .m_61124_(FenceGateBlock.f_54117_, Direction.SOUTH));
        // A standing sign just inside the gate, west of the path.
        sign(-2, 1, 9, Blocks.f_50095_.m_49966_()
                        .m_61124_(StandingSignBlock.f_56987_, 0),
                null, "herobrinjr.school.gate.a", "herobrinjr.school.gate.b",
                null, DyeColor.BLACK);
        // Little gate pillars with lanterns.
        for (int x : new int[]{-3, 3}) {
            setConnecting(x, 1, 9, Blocks.f_50132_.m_49966_());
            setConnecting(x, 2, 9, Blocks.f_50132_.m_49966_());
            set(x, 3, 9, Blocks.f_50681_.m_49966_());
        }
        // The flagpole with the class banner.
        for (int y = 1; y <= 4; y++) {
            setConnecting(-6, y, 6, Blocks.f_50483_.m_49966_());
        }
        set(-6, 5, 6, Blocks.f_50429_.m_49966_()
                .m_61124_(BannerBlock.f_49007_, 0));
        // The two pattern layers apply in order, so the second is drawn over the first.
        if (level.m_7702_(layout.at(-6, 5, 6)) instanceof BannerBlockEntity banner) {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("Patterns", new BannerPattern.Builder()
                    .m_222705_(BannerPatterns.f_222722_, DyeColor.WHITE)
                    .m_222705_(BannerPatterns.f_222715_, DyeColor.RED)
                    .m_58587_());
            banner.m_142466_(tag);
            banner.m_6596_();
        }
        // A row of stairs in the yard.
        for (int x = 4; x <= 6; x++) {
            set(x, 1, 8, stairs(Blocks.f_50269_, Direction.NORTH));
        }
        // A few decorations.
        set(-4, 1, 3, Blocks.f_50112_.m_49966_());
        set(5, 1, 3, Blocks.f_50111_.m_49966_());
        set(-7, 1, 9, Blocks.f_50070_.m_49966_());
        set(7, 1, 5, Blocks.f_50115_.m_49966_());
    }

    /** The bell tower: two posts under a slab roof, with the bell hanging
     *  between them. */
    private void bellTower() {
        for (int x : new int[]{-1, 1}) {
            // The posts fill the two outer blocks of the gap left in the roof rim, and the bell
            // takes the middle one.
            setConnecting(x, 7, 0, Blocks.f_50483_.m_49966_());
        }
        for (int x = -1; x <= 1; x++) {
            set(x, 8, 0, Blocks.f_50403_.m_49966_()
                    .m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM));
        }
        set(0, 7, 0, Blocks.f_50680_.m_49966_()
                .m_61124_(BellBlock.f_49679_, Direction.SOUTH)
                .m_61124_(BellBlock.f_49680_, BellAttachType.CEILING));
    }

    /**
     * Now that all neighbours are placed, run the vanilla shape update over
     * every queued block so fences, panes and walls join up.
     */
    private void connect() {
        // FLAGS skips neighbour shape updates, so without this pass fences, panes and walls would
        // keep their unjoined shapes. Only queued positions are reshaped; blocks placed with plain
        // set() only act as neighbours.
        for (BlockPos pos : connecting) {
            BlockState s = level.m_8055_(pos);
            BlockState updated = Block.m_49931_(s, level, pos);
            // Block states are shared instances, so an identity check is enough to skip writing
            // unchanged blocks.
            if (updated != s) {
                level.m_7731_(pos, updated, FLAGS);
            }
        }
    }

    private void sign(int x, int y, int z, BlockState state,
            String l1, String l2, String l3, String l4, DyeColor color) {
        set(x, y, z, state);
        if (level.m_7702_(layout.at(x, y, z))
                instanceof SignBlockEntity sign) {
            // The flag after the colour is true only for white signs.
            SignText text = new SignText()
                    .m_276901_(color)
                    .m_277132_(color == DyeColor.WHITE);
            // The four arguments map to rows 0..3 of the sign, and a null row stays blank.
            String[] raw = {l1, l2, l3, l4};
            for (int i = 0; i < 4; i++) {
                if (raw[i] != null) {
                    text = text.m_276913_(i, Component.m_237115_(raw[i]));
                }
            }
            sign.m_276956_(text, true);
            sign.m_277031_(true);
            sign.m_6596_();
        }
    }

    private static ItemStack named(ItemStack stack, String key, ChatFormatting color) {
        // The same stack is changed and returned, not a copy.
        stack.m_41714_(Component.m_237115_(key)
                .m_130944_(color, ChatFormatting.ITALIC));
        return stack;
    }
}
