/*
 * Runs a trick-or-treat round. tick picks the nearest askable villager, walks up, knocks and
 * waits, then answer rolls a treat or a trick. The villager is stamped with the day so askable
 * skips it until the day value changes. Per-target state lives in current, knock and onTarget,
 * while visited holds every villager handled or dropped during this task. villagersAround is a
 * static query usable without a running task, treat rolls the weighted reward table, and finish
 * awards the advancement to the guardian.
 */
package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.progress.HJAdvancements;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/**
 * Trick or treat: the kid walks to nearby villagers and knocks; each one answers with a
 * treat, which goes into the pocket, or a trick. A villager is asked at most once per day.
 */
public final class TrickOrTreatTask extends WorkTask {

    /** Persistent-data key holding the day a villager was last asked. */
    public static final String TREAT_DAY = "herobrinjr_treat_day";
    /** Most villagers visited per task. */
    public static final int MAX_VISITS = 6;

    /**
     * Horizontal search reach; both searches use 16 vertically.
     */
    private static final double RANGE = 48;

    /**
     * Shared override for the treat chance across all tasks; answer uses 0.75 while it is null.
     */
    @Nullable
    public static Double treatChance;

    /**
     * Day value written to each answered villager and compared by askable.
     */
    private final long day;
    /**
     * UUIDs of villagers answered, abandoned or gone; next excludes them.
     */
    private final Set<UUID> visited = new HashSet<>();
    @Nullable
    private Villager current;
    /**
     * Ticks since knocking began; 0 means the kid is still walking.
     */
    private int knock;
    /**
     * Ticks on the current villager, walking included; past 400 it is abandoned.
     */
    private int onTarget;
    /**
     * Number of treats received; it drives deliveryLine and the done line in finish.
     */
    private int treats;

    public TrickOrTreatTask(long day, int asked) {
        // The goal is clamped to 1 through MAX_VISITS, so asking 0 gives 1 and asking 10 gives 6.
        super("", Math.max(1, Math.min(MAX_VISITS, asked)));
        this.day = day;
    }

    @Override
    protected String word() {
        return "task_trick_or_treat";
    }

    @Override
    public boolean partial() {
        return false;
    }

    @Override
    public Item heldItem() {
        return Items.f_42055_;
    }

    @Override
    @Nullable
    public String deliveryLine() {
        // A delivery line is offered only when at least one treat was received.
        return treats > 0 ? "halloween_haul" : null;
    }

    @Override
    @Nullable
    public String deliveryDesc(String lang, String drops) {
        // Turkish text for "tr" and English for any other language, each with the drops text
        // spliced in.
        return "tr".equals(lang)
                ? "Velinle Cadılar Bayramı için köylülere şeker mi şaka mı turuna çıktın ve toplad\u0131klar\u0131n\u0131 ona verdin: " + drops
                        + ". Buna k\u0131sa, karakterine uygun bir laf et."
                : "You went trick-or-treating at the villagers with your guardian for Halloween and"
                        + " handed over the haul: " + drops + ". Say something short about it, in character.";
    }

    /** Living adult villagers around the player not yet asked on this day, nearest to the kid first. */
    public static List<Villager> villagersAround(LittleHerobrineEntity kid, ServerPlayer player, long day) {
        // A player in another level yields an empty list.
        if (player.m_9236_() != kid.m_9236_()) {
            return List.of();
        }
        // The player's bounding box grown by RANGE sideways and 16 up and down.
        final AABB box = player.m_20191_().m_82377_(RANGE, 16, RANGE);
        final List<Villager> found = kid.m_9236_().m_6443_(Villager.class, box,
                v -> askable(v, day));
        found.sort(java.util.Comparator.comparingDouble(v -> v.m_20280_(kid)));
        return found;
    }

    private static boolean askable(Villager v, long day) {
        // Alive, not a baby, and the stored day differs from the given one.
        return v.m_6084_() && !v.m_6162_() && v.getPersistentData().m_128454_(TREAT_DAY) != day;
    }

    @Override
    public Status tick(WorkContext ctx) {
        if (progress >= need) {
            return finish(ctx);
        }
        // A target that died or was removed is dropped without counting progress.
        if (current != null && (!current.m_6084_() || current.m_213877_())) {
            visited.add(current.m_20148_());
            current = null;
        }
        if (current == null) {
            // A new target restarts the knock and timeout counters.
            current = next(ctx);
            knock = 0;
            onTarget = 0;
            if (current == null) {
                // Running out of villagers after some visits still finishes normally.
                return progress > 0 ? finish(ctx) : fail("halloween_no_villagers");
            }
        }
        final Villager v = current;
        if (++onTarget > 400) {
            return skip(ctx, v);
        }
        ctx.kid().m_21563_().m_24960_(v, 30, 30);
        // Movement happens only before the first knock. Once knocking starts the kid stays put,
        // and UNREACHABLE is the only result that abandons the target.
        if (knock == 0) {
            // Stop at 1.6 blocks plus half the villager's width, so wider villagers are approached
            // from the same gap.
            final Mover.Result r = ctx.mover().approach(v, 1.6 + v.m_20205_() / 2, ctx.bounds());
            if (r == Mover.Result.UNREACHABLE) {
                return skip(ctx, v);
            }
            if (r != Mover.Result.ARRIVED) {
                return Status.RUNNING;
            }
        }
        // Knock twice, then wait for the answer.
        v.m_21573_().m_26573_();
        // The villager turns to the kid each tick while waiting.
        v.m_21563_().m_24960_(ctx.kid(), 30, 30);
        // Knocks sound on the first knocking tick and again when knock is 8.
        if (knock == 0 || knock == 8) {
            ctx.kid().m_6674_(InteractionHand.MAIN_HAND);
            ctx.level().m_6263_(null, v.m_20185_(), v.m_20186_(), v.m_20189_(),
                    SoundEvents.f_12599_, SoundSource.NEUTRAL, 0.3f, 1.9f);
        }
        // knock reaches 24 on the 24th knocking tick, and only then is the answer given.
        if (++knock < 24) {
            return Status.RUNNING;
        }
        // Tricks count toward progress just like treats. The day stamp makes this villager
        // unaskable for the rest of the day in any task.
        answer(ctx, v);
        visited.add(v.m_20148_());
        v.getPersistentData().m_128356_(TREAT_DAY, day);
        progress++;
        current = null;
        ctx.mover().reset();
        return Status.RUNNING;
    }

    @Nullable
    private Villager next(WorkContext ctx) {
        // Unlike villagersAround, this search is centered on the work center, also filters by
        // visited and bounds, and keeps only the nearest match.
        return ctx.level().m_6443_(Villager.class, ctx.area(RANGE, 16), v -> askable(v, day)
                        && !visited.contains(v.m_20148_()) && ctx.inBounds(v.m_20183_()))
                .stream()
                .min(java.util.Comparator.comparingDouble(v -> v.m_20280_(ctx.kid())))
                .orElse(null);
    }

    /**
     * An abandoned villager is not stamped, so it stays askable to later tasks but not to this
     * one.
     */
    private Status skip(WorkContext ctx, Villager v) {
        visited.add(v.m_20148_());
        current = null;
        ctx.mover().reset();
        return Status.RUNNING;
    }

    private void answer(WorkContext ctx, Villager v) {
        final ServerLevel level = ctx.level();
        final double chance = treatChance != null ? treatChance : 0.75;
        // A roll in [0,1) below the chance gives a treat; with the default 0.75, rolls 0 to just
        // under 0.75 treat and the rest trick.
        if (level.f_46441_.m_188500_() < chance) {
            final ItemStack treat = treat(level.f_46441_);
            treats++;
            level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, treat),
                    v.m_20185_(), v.m_20188_(), v.m_20189_(), 8, 0.15, 0.15, 0.15, 0.08);
            level.m_8767_(ParticleTypes.f_123748_, v.m_20185_(), v.m_20186_() + v.m_20206_() + 0.2,
                    v.m_20189_(), 6, 0.3, 0.2, 0.3, 0);
            level.m_6263_(null, v.m_20185_(), v.m_20186_(), v.m_20189_(),
                    SoundEvents.f_12509_, SoundSource.NEUTRAL, 1f, 1f);
            // A softer sound at the kid as he takes the treat.
            level.m_6263_(null, ctx.kid().m_20185_(), ctx.kid().m_20186_(), ctx.kid().m_20189_(),
                    SoundEvents.f_12019_, SoundSource.NEUTRAL, 0.5f, 1.4f);
            // Whatever the pocket cannot hold is dropped at the kid rather than lost.
            final ItemStack leftover = ctx.pocket().add(treat);
            if (!leftover.m_41619_()) {
                ctx.kid().m_19983_(leftover);
            }
        } else {
            level.m_6263_(null, v.m_20185_(), v.m_20186_(), v.m_20189_(),
                    SoundEvents.f_12507_, SoundSource.NEUTRAL, 1f, 1f);
            level.m_6263_(null, v.m_20185_(), v.m_20186_(), v.m_20189_(),
                    SoundEvents.f_11837_, SoundSource.HOSTILE, 1f, 1f);
            level.m_8767_(ParticleTypes.f_123755_, v.m_20185_(), v.m_20186_() + 1, v.m_20189_(),
                    20, 0.3, 0.5, 0.3, 0.02);
            // A startled hop.
            if (v.m_20096_()) {
                // Adds 0.45 upward to the current motion.
                v.m_20256_(v.m_20184_().m_82520_(0, 0.45, 0));
                // The entity is marked so the new motion reaches clients.
                v.f_19864_ = true;
            }
            // The kid's reaction to the trick, limited by a cooldown.
            if (KidBrain.cooldown(ctx.kid(), "halloween_trick", 300)) {
                // The reaction fires only when the cooldown check for the trick key passes.
                KidBrain.react(ctx.kid(), "halloween_trick", java.util.Map.of(), null, 0,
                        KidBrain.Priority.HIGH);
            }
        }
    }

    /** Rolls a random treat. */
    static ItemStack treat(net.minecraft.util.RandomSource rand) {
        // Bands over a 0 to 99 roll are 35, 18, 14, 12, 7, 5, 4 and 5 percent. A roll of 60 lands
        // in the third band and gives 2 to 4 items; the first band gives 1 to 3 and the fourth 1
        // to 2.
        final int roll = rand.m_188503_(100);
        if (roll < 35) {
            return new ItemStack(Items.f_42572_, 1 + rand.m_188503_(3));
        }
        if (roll < 53) {
            return new ItemStack(Items.f_42687_);
        }
        if (roll < 67) {
            return new ItemStack(Items.f_42780_, 2 + rand.m_188503_(3));
        }
        if (roll < 79) {
            return new ItemStack(Items.f_42410_, 1 + rand.m_188503_(2));
        }
        if (roll < 86) {
            return new ItemStack(Items.f_42787_);
        }
        if (roll < 91) {
            return new ItemStack(Items.f_42677_);
        }
        if (roll < 95) {
            return new ItemStack(Items.f_42502_);
        }
        return new ItemStack(Items.f_42616_);
    }

    private Status finish(WorkContext ctx) {
        // The advancement is awarded even when every answer was a trick; only the done line
        // changes.
        if (this.treats == 0) {
            doneLine = "halloween_no_treats";
        }
        com.ralnetia.herobrinjr.progress.HJAdvancements.award(ctx.guardian(), "trick_or_treat");
        return Status.DONE;
    }

    @Override
    public void onStop(WorkContext ctx) {
        // Only the target is cleared; visited, progress and treats remain.
        current = null;
    }
}
