/*
 * Picks up matching ground items near the kid one at a time, nearest first, and moves each into
 * the pocket. Each tick drops a target that has left the world, asks find for a new one (skipping
 * remembered failures, items that fail the filter and items that may belong to someone else),
 * drives the shared mover toward it, and on arrival moves the stack into the pocket and resets the
 * mover for the next. The order ends when find returns nothing, when a pickup leaves part of a
 * stack behind, or after Pocket.SLOTS pickups that took anything.
 */
package com.ralnetia.herobrinjr.work;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Fetch matching things off the ground into the pocket, leaving alone anything that seems to
 * belong to someone other than the guardian.
 */
public final class PickupTask extends WorkTask {
    private final Targets.Things filter;
    /** The item currently being walked to. */
    @Nullable
    private ItemEntity current;
    private int onTarget;
    /**
     * Counts pickups that took at least one item, not occupied slots; reaching Pocket.SLOTS ends
     * the order even if several pickups merged into one slot.
     */
    private int stacks;
    /** Things that would not come to hand; not picked again within this order. */
    private final Set<UUID> skipped = new HashSet<>();

    public PickupTask(Targets.Things filter) {
        super(filter.label(), 0);
        this.filter = filter;
    }

    @Override
    protected String word() {
        return "task_pickup";
    }

    @Override
    public boolean gathers() {
        return true;
    }

    @Override
    public int timeLimit() {
        return 1200;
    }

    @Override
    public Status tick(WorkContext c) {
        // A target that has left the world is cleared first, so a replacement is searched for on
        // this same tick.
        if (current != null && (!current.m_6084_() || current.m_213877_())) {
            current = null;
        }
        if (current == null) {
            if (stacks >= Pocket.SLOTS) {
                return Status.DONE;
            }
            current = find(c);
            onTarget = 0;
            if (current == null) {
                return doneOr("pickup_none");
            }
        }

        ItemEntity ie = current;
        // Per-item budget: on the 201st tick spent on one item it is skipped, and the next tick
        // searches again.
        if (++onTarget > 200) {
            skip(ie, c);
            return Status.RUNNING;
        }
        c.kid().m_21563_().m_24960_(ie, 30.0f, 30.0f);
        Mover.Result r = c.mover().approach(ie, 1.5, c.bounds());
        if (r == Mover.Result.UNREACHABLE) {
            skip(ie, c);
            return Status.RUNNING;
        }
        if (r == Mover.Result.ARRIVED) {
            int before = ie.m_32055_().m_41613_();
            c.kid().m_7938_(ie, before);
            c.pocket().absorb(ie);
            // The remaining count is read as zero once absorb has removed the entity; for example,
            // a stack of 10 with 4 left on the ground gives taken 6.
            int taken = before - (ie.m_213877_() ? 0 : ie.m_32055_().m_41613_());
            if (taken > 0) {
                progress += taken;
                stacks++;
            }
            // absorb leaves the entity in the world only when part of its stack did not fit, so a
            // surviving entity means the pocket had no room for the rest.
            if (!ie.m_213877_()) {
                return Status.DONE; // pocket's full
            }
            current = null;
            c.mover().reset();
        }
        return Status.RUNNING;
    }

    /**
     * Resetting the mover keeps the next target from inheriting this one's blink and pathing
     * counts.
     */
    private void skip(ItemEntity ie, WorkContext c) {
        skipped.add(ie.m_20148_());
        current = null;
        c.mover().reset();
    }

    @Nullable
    private ItemEntity find(WorkContext c) {
        ServerPlayer g = c.guardian();
        return c.level().m_6443_(ItemEntity.class, c.area(16.0, 6.0), ie ->
                        ie.m_6084_() && !ie.m_32063_() && !skipped.contains(ie.m_20148_())
                                && filter.test().test(ie.m_32055_()) && !someoneElses(ie, g))
                .stream()
                .min(Comparator.comparingDouble(ie -> ie.m_20280_(c.kid())))
                .orElse(null);
    }

    /**
     * Thrown or owned by someone other than the guardian, lying near someone else's death, or with
     * another non-spectating player close by — when ownership is in doubt, leave it.
     */
    private static boolean someoneElses(ItemEntity ie, @Nullable ServerPlayer guardian) {
        // Thrower and Owner are read from the entity's saved data, and each is only checked when
        // the tag has it.
        CompoundTag tag = new CompoundTag();
        ie.m_7380_(tag);
        UUID thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        UUID owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        // With no guardian, mine is null, so any recorded thrower or owner, and any non-spectating
        // player within eight blocks, marks the item as someone else's.
        UUID mine = guardian == null ? null : guardian.m_20148_();
        if ((thrower != null && !thrower.equals(mine)) || (owner != null && !owner.equals(mine))) {
            return true;
        }
        if (WorkEvents.nearSomeoneElsesDeath(ie.m_9236_(), ie.m_20183_(), mine)) {
            return true;
        }
        return !ie.m_9236_()
                .m_6443_(Player.class, new AABB(ie.m_20183_()).m_82400_(8.0),
                        p -> !p.m_5833_() && !p.m_20148_().equals(mine))
                .isEmpty();
    }

    @Override
    public void onStop(WorkContext c) {
        current = null;
    }
}
