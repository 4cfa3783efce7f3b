/*
 * Finds dark cells near the work center and places one torch at a time until the goal is met,
 * torches run out or no target is left. tick keeps a single target in current. find floods
 * breadth-first through non-colliding cells and picks the dark, permitted cell nearest the kid,
 * and tick then walks within reach, checks line of sight and sets the block. Targets that turn
 * bright, time out, fail to set or cannot be reached go into skipped so later searches pass over
 * them. Each placed position feeds the spacing rule in dark.
 */
package com.ralnetia.herobrinjr.work;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Lights dark spots around the work area with torches ("task_torch"), one at a time,
 * up to the asked count.
 */
public final class TorchTask extends WorkTask {

    /** Minimum Manhattan distance between torches placed by this task. */
    private static final int SPACING = 6;

    /**
     * When true, tick skips the torch-supply check. takeTorch is still called after each placement
     * and takes nothing when no torch is found.
     */
    private final boolean free;
    /**
     * Positions set by this task, never cleared while it runs; dark rejects any cell closer than
     * SPACING to one of them.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    /**
     * Packed positions of abandoned targets; find ignores them for the rest of the task.
     */
    private final Set<Long> skipped = new HashSet<>();
    /**
     * Result of WorkRules.probePlace per chunk key, so the probe runs once per chunk and the first
     * cell probed decides for the whole chunk.
     */
    private final Map<Long, Boolean> chunkAllowed = new HashMap<>();
    /**
     * Set when find saw a dark cell that allowed rejected; it only chooses between the two failure
     * keys and is never reset.
     */
    private boolean denied;
    @Nullable
    private BlockPos current;
    /**
     * Ticks spent on the current target; reset whenever a new one is chosen.
     */
    private int onTarget;

    /**
     * A positive ask is capped at 16 and zero or less means 8, so 20 gives 16 and 0 gives 8.
     */
    public TorchTask(int asked, boolean free) {
        super(Items.f_42000_.m_41466_().getString(), asked > 0 ? Math.min(asked, 16) : 8);
        this.free = free;
    }

    @Override
    protected String word() {
        return "task_torch";
    }

    @Override
    public Item heldItem() {
        return Items.f_42000_;
    }

    @Override
    public int timeLimit() {
        return 1_200;
    }

    @Override
    public Status tick(WorkContext ctx) {
        if (progress >= need) {
            return finished();
        }
        if (!free && !hasTorch(ctx)) {
            // Running out after at least one placement still counts as finishing with the count so
            // far.
            return progress > 0 ? finished() : fail("torch_none");
        }

        if (current == null) {
            current = find(ctx);
            onTarget = 0;
            if (current == null) {
                // With nothing placed yet, the failure key says whether dark cells existed but
                // were refused or none were found.
                return progress > 0 ? finished() : fail(denied ? "work_blocked" : "torch_no_dark");
            }
        }
        final BlockPos at = current;

        // Re-check the target every tick and give up on it after 300 ticks.
        if (!dark(ctx, at) || ++onTarget > 300) {
            skip(ctx, at);
            return Status.RUNNING;
        }
        final Vec3 eyes = ctx.kid().m_146892_();
        // Reach is measured from the eyes to the block's center, within 4 blocks.
        final boolean near = eyes.m_82554_(Vec3.m_82512_(at)) <= 4.0;
        // Placing needs both reach and a clear view; otherwise the code falls through to movement.
        if (near && WorkRules.canSee(ctx.level(), eyes, at, ctx.kid())) {
            ctx.kid().m_21563_().m_24946_(at.m_123341_() + 0.5, at.m_123342_() + 0.2, at.m_123343_() + 0.5);
            // A refused block set abandons the target instead of retrying it every tick.
            if (!ctx.level().m_7731_(at, Blocks.f_50081_.m_49966_(), 3)) {
                skip(ctx, at);
                return Status.RUNNING;
            }
            // The torch is taken only after the block was set, so a failed set costs nothing.
            takeTorch(ctx);
            ctx.level().m_5594_(null, at, SoundEvents.f_12635_, SoundSource.BLOCKS, 1f, 1f);
            ctx.kid().m_6674_(InteractionHand.MAIN_HAND);
            placed.add(at);
            progress++;
            // Clearing the target makes the next tick run a fresh search, which now sees the new
            // torch in placed.
            current = null;
            ctx.mover().reset();
            return Status.RUNNING;
        }

        // Walk to 4 blocks when far. When already within 4 blocks but without sight, close to 1.6
        // to find a view. Any result other than MOVING, including arriving still without sight,
        // abandons the target.
        final Mover.Result r = ctx.mover().approachBlock(at,
                near ? 1.6 : 4.0, ctx.bounds());
        if (r != Mover.Result.MOVING) {
            skip(ctx, at);
        }
        return Status.RUNNING;
    }

    private Status finished() {
        // The done line receives the placed count as n.
        doneLine = "torch_done";
        doneVars.put("n", progress);
        return Status.DONE;
    }

    private void skip(WorkContext ctx, BlockPos pos) {
        skipped.add(pos.m_121878_());
        current = null;
        ctx.mover().reset();
    }

    /** Flood out through open air from the start cell, nearest dark, allowed spot first. */
    @Nullable
    private BlockPos find(WorkContext ctx) {
        // Search box: 12 blocks sideways and 4 up and down from the center, clipped to the bounds.
        final var flood = ctx.area(12, 4);
        final BlockPos start = startCell(ctx, flood);
        if (start == null) {
            return null;
        }
        // Measure from the kid when he stands inside the area, else from the start cell.
        final BlockPos toward = flood.m_82390_(ctx.kid().m_20182_())
                ? ctx.kid().m_20183_() : start;
        final Set<Long> visited = new HashSet<>();
        final Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        visited.add(start.m_121878_());
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        while (!queue.isEmpty()) {
            final BlockPos pos = queue.poll();
            final double d = pos.m_123331_(toward);
            // dark runs only for cells closer than the current best, which saves light queries.
            // allowed runs only on dark cells, so denied reflects only cells that would have won.
            if (d < bestDist && !skipped.contains(pos.m_121878_()) && dark(ctx, pos)) {
                if (allowed(ctx, pos)) {
                    best = pos;
                    bestDist = d;
                } else {
                    denied = true;
                }
            }
            // visited.add comes first, so each cell is tested once even if rejected. The flood
            // spreads only through loaded, in-bounds, non-colliding cells, so a target is always
            // reachable through open space from the start cell.
            for (Direction dir : Direction.values()) {
                final BlockPos next = pos.m_121945_(dir);
                if (visited.add(next.m_121878_()) && flood.m_82390_(Vec3.m_82512_(next))
                        && ctx.inBounds(next) && ctx.level().m_46749_(next)
                        && open(ctx.level(), next)) {
                    queue.add(next);
                }
            }
        }
        return best;
    }

    @Nullable
    private static BlockPos startCell(WorkContext ctx, AABB flood) {
        BlockPos cell = BlockPos.m_274446_(ctx.center());
        for (int lift = 0; lift < 2; lift++, cell = cell.m_7494_()) {
            if (flood.m_82390_(Vec3.m_82512_(cell)) && ctx.level().m_46749_(cell)
                    && open(ctx.level(), cell)) {
                return cell;
            }
        }
        return null;
    }

    /** True when the block at pos has no collision shape. */
    private static boolean open(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /**
     * A target must be in bounds, loaded, air, with a non-colliding cell above and a torch able to
     * stay there. Example of spacing: with a torch at (0,64,0), cell (3,64,2) is 5 away and
     * rejected, while (3,64,3) is 6 away and passes.
     */
    private boolean dark(WorkContext ctx, BlockPos pos) {
        final ServerLevel level = ctx.level();
        if (!ctx.inBounds(pos) || !level.m_46749_(pos)
                || !level.m_8055_(pos).m_60795_() || !open(level, pos.m_7494_())) {
            return false;
        }
        if (!Blocks.f_50081_.m_49966_().m_60710_(level, pos)) {
            return false;
        }
        // Dark means no block light and low overall light, and no torch of ours close by.
        if (level.m_45517_(LightLayer.BLOCK, pos) > 0
                || level.m_46803_(pos) > 7) {
            return false;
        }
        for (BlockPos done : placed) {
            if (done.m_123333_(pos) < SPACING) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs a guardian and the level's permission check for WorkRules.standIn, then the cached
     * chunk probe. The chunk key comes from block x and z shifted by 4, so x 35, z -3 falls in
     * chunk (2,-1).
     */
    private boolean allowed(WorkContext ctx, BlockPos pos) {
        final ServerPlayer guardian = ctx.guardian();
        if (guardian == null || !ctx.level().m_7966_(WorkRules.standIn(ctx.level(), guardian), pos)) {
            return false;
        }
        final long chunk = ChunkPos.m_45589_(
                pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunkAllowed.computeIfAbsent(chunk,
                c -> WorkRules.probePlace(ctx.level(), pos.m_7949_(), guardian));
    }

    private boolean hasTorch(WorkContext ctx) {
        // The pocket is checked before the guardian's inventory, matching the order takeTorch
        // uses.
        if (ctx.pocket().count(Items.f_42000_) > 0) {
            return true;
        }
        final ServerPlayer guardian = ctx.guardian();
        return guardian != null && guardian.m_150109_().m_18947_(Items.f_42000_) > 0;
    }

    /** Takes one torch from the pocket first, else from the guardian's inventory. */
    private void takeTorch(WorkContext ctx) {
        for (ItemStack s : ctx.pocket().stacks()) {
            if (s.m_150930_(Items.f_42000_)) {
                s.m_41774_(1);
                return;
            }
        }
        final ServerPlayer guardian = ctx.guardian();
        if (guardian == null) {
            return;
        }
        for (ItemStack s : guardian.m_150109_().f_35974_) {
            if (s.m_150930_(Items.f_42000_)) {
                s.m_41774_(1);
                // After shrinking a guardian stack, the inventory is marked changed.
                guardian.m_150109_().m_6596_();
                return;
            }
        }
        // The second inventory list is tried only when the first held no torch.
        for (ItemStack s : guardian.m_150109_().f_35976_) {
            if (s.m_150930_(Items.f_42000_)) {
                s.m_41774_(1);
                guardian.m_150109_().m_6596_();
                return;
            }
        }
    }
}
