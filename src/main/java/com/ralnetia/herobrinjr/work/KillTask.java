package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.horror.HorrorDetector;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Kill matching creatures nearby, the nearest first, up to the ordered count (or a cap when no
 * count is given). For group targets, an animal kind with two adults or fewer is left alone.
 */
public final class KillTask extends WorkTask {
    /** Most kills for an order without a count. */
    private static final int MAX_ALL = 16;

    private final Targets.Creatures target;
    private final boolean all;
    /** The creature currently being fought. */
    @Nullable
    private LivingEntity current;
    /** Where the current target was last seen, for sweeping the loot. */
    @Nullable
    private Vec3 lastSeen;
    private boolean hit;
    /** The fight went to the hunt; this run watches its result rather than starting its own. */
    private boolean handedToHunt;
    private int cooldown;
    private int onTarget;
    private int searchWait;
    private int sweep;
    private boolean keptPair;
    /** Things this order has already failed to reach; not picked again within it. */
    private final Set<UUID> skipped = new HashSet<>();

    public KillTask(Targets.Creatures target, int count) {
        // A count of zero or less sets no goal; any other count is capped at 32.
        super(target.label(), count <= 0 ? 0 : Math.min(count, 32));
        this.target = target;
        this.all = count <= 0;
    }

    @Override
    protected String word() {
        return "task_kill";
    }

    @Override
    public boolean gathers() {
        return true;
    }

    /** Held while killing. */
    @Override
    public Item heldItem() {
        return Items.f_42383_;
    }

    @Override
    public Status tick(WorkContext c) {
        // For ten ticks after a counted death the sweep repeats, so drops that appear later near
        // lastSeen are still taken.
        if (sweep > 0) {
            sweep--;
            sweepLoot(c);
        }

        // A dead or removed target always ends this fight, but only counts() decides whether
        // progress advances.
        if (current != null && (!current.m_6084_() || current.m_213877_())) {
            if (counts(current)) {
                progress++;
                sweep = 10;
                sweepLoot(c);
            }
            current = null;
            // Reset so the next target starts with fresh path and blink counters.
            c.mover().reset();
            // Finished when a set count is reached, or when an unset count reaches MAX_ALL.
            if ((need > 0 && progress >= need) || (all && progress >= MAX_ALL)) {
                return Status.DONE;
            }
        }

        if (current == null) {
            if (searchWait > 0) {
                searchWait--;
                return Status.RUNNING;
            }
            current = find(c);
            hit = false;
            handedToHunt = false;
            onTarget = 0;
            if (current == null) {
                // An empty search after at least one kill finishes the order. Before any kill it
                // fails, naming the kept pair if that is why nothing was picked.
                if (progress > 0) {
                    return Status.DONE;
                }
                return fail(keptPair ? "work_kept_pair" : "work_none");
            }
        }

        LivingEntity t = current;
        // Updated every tick, so the loot sweep centres on where the target last stood before it
        // died.
        lastSeen = t.m_20182_();
        if (HorrorDetector.isHorror(t)) {
            // A horror goes to the hunt: hand it over once, then wait for the result.
            if (!handedToHunt) {
                handedToHunt = true;
                hit = true;
                c.kid().escalateToKill(t, false);
            }
            return Status.RUNNING;
        }
        // Allows 400 ticks per target. onTarget is zeroed whenever a new target is picked.
        if (++onTarget > 400) {
            // Too long on this one; skip it.
            giveUp(t, c);
            return Status.RUNNING;
        }
        // Reach grows with the target's width, so a big body is still in range of the swing.
        c.kid().m_21563_().m_24960_(t, 30.0f, 30.0f);
        // Reach is 2.2 plus half the target's width: a width of 1.4 gives 2.9.
        Mover.Result r = c.mover().approach(t, 2.2 + t.m_20205_() / 2.0f, c.bounds());
        if (r == Mover.Result.UNREACHABLE) {
            giveUp(t, c);
            return Status.RUNNING;
        }
        // The cooldown only counts down while in reach. It starts at zero, so the first swing
        // comes at once, and after a swing it waits 12 ticks.
        if (r == Mover.Result.ARRIVED && --cooldown <= 0) {
            c.kid().m_6674_(InteractionHand.MAIN_HAND);
            c.kid().m_7327_(t);
            hit = true;
            cooldown = 12;
        }
        return Status.RUNNING;
    }

    /**
     * Did this death count for this order? Dying or killed counts; otherwise only a creeper that
     * was hit and then discarded (exploded).
     */
    private boolean counts(LivingEntity e) {
        if (e.m_21224_() || e.m_146911_() == Entity.RemovalReason.KILLED) {
            return true;
        }
        // The hit is required so that a creeper that blew up without being struck by him is not
        // counted.
        return hit && e instanceof Creeper && e.m_146911_() == Entity.RemovalReason.DISCARDED;
    }

    private void giveUp(LivingEntity t, WorkContext c) {
        // Kept by UUID for the rest of this order only.
        skipped.add(t.m_20148_());
        current = null;
        c.mover().reset();
    }

    @Nullable
    private LivingEntity find(WorkContext c) {
        List<LivingEntity> found = c.level().m_6443_(LivingEntity.class, c.area(24.0, 12.0),
                e -> !skipped.contains(e.m_20148_()) && WorkRules.killable(c.kid(), e, target));
        if (found.isEmpty()) {
            searchWait = 20;
            return null;
        }

        // Adult animals per kind, for group orders.
        Map<EntityType<?>, Integer> adults = new HashMap<>();
        // Adults are counted only among the found candidates, which are already filtered and
        // unskipped.
        if (target.group()) {
            for (LivingEntity e : found) {
                if (e instanceof Animal && !e.m_6162_()) {
                    adults.merge(e.m_6095_(), 1, Integer::sum);
                }
            }
        }

        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : found) {
            // Leave a pair: a kind with two adults or fewer is spared.
            if (target.group() && e instanceof Animal && adults.getOrDefault(e.m_6095_(), 0) <= 2) {
                // Stays set for the rest of the order and only chooses the failure message.
                keptPair = true;
                continue;
            }
            double d = e.m_20280_(c.kid());
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        if (best == null) {
            searchWait = 20;
        }
        return best;
    }

    /** Fresh drops near where the target was last seen are taken as its loot, nearest first. */
    private void sweepLoot(WorkContext c) {
        if (lastSeen == null) {
            return;
        }
        Vec3 at = lastSeen;
        // Only items younger than 40 ticks count as fresh, so older drops lying nearby are left
        // alone.
        c.level().m_6443_(ItemEntity.class, new AABB(at, at).m_82400_(2.5),
                        ie -> ie.m_6084_() && ie.m_32059_() < 40)
                .stream()
                .sorted(Comparator.comparingDouble(ie -> ie.m_20238_(at)))
                .forEach(ie -> {
                    // The full stack is passed here, while the pocket below takes only what fits
                    // and leaves the rest on the item.
                    c.kid().m_7938_(ie, ie.m_32055_().m_41613_());
                    c.pocket().absorb(ie);
                });
    }

    @Override
    public void onStop(WorkContext c) {
        current = null;
    }
}
