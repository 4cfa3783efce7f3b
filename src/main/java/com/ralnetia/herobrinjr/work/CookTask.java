/*
 * Runs a short smelting job for the kid. For the first ticks it only shows particles and a sound,
 * then it smelts matching items from the pocket and the guardian's inventory in a single call to
 * Crafting.cook. It returns RUNNING while the countdown lasts, then DONE with the smelted count as
 * progress, or a failure when nothing was cooked.
 */
package com.ralnetia.herobrinjr.work;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/** Smelt cookable things the kid can reach. */
public final class CookTask extends WorkTask {
    private final Targets.Things what;
    /**
     * Pre-decremented in tick, so 39 ticks pass and the smelt happens on the 40th.
     */
    private int wait = 40; // ~2s "stoking the fire"

    public CookTask(Targets.Things what, int count) {
        super(what.label(), 0);
        this.what = what;
        // For example, count 100 becomes 64, while count 0 or below stays 0, which tick turns into
        // a limit of 64.
        this.need = count > 0 ? Math.min(count, 64) : 0; // 0 = up to a full stack
    }

    @Override
    protected String word() {
        return "task_cook";
    }

    @Override
    public Item heldItem() {
        return Items.f_42409_;
    }

    @Override
    public Status tick(WorkContext c) {
        if (--wait > 0) {
            // Particles appear on every fifth countdown tick, at wait 35, 30 and so on down to 5.
            if (wait % 5 == 0) {
                c.level().m_8767_(ParticleTypes.f_123744_, c.kid().m_20185_(), c.kid().m_20186_() + 0.6,
                        c.kid().m_20189_(), 6, 0.25, 0.25, 0.25, 0.01);
                c.level().m_8767_(ParticleTypes.f_123762_, c.kid().m_20185_(), c.kid().m_20186_() + 0.9,
                        c.kid().m_20189_(), 3, 0.2, 0.2, 0.2, 0.01);
            }
            // Wait is 39 only on the first tick, so this sound plays once at the start.
            if (wait == 39) {
                c.level().m_5594_(null, c.kid().m_20183_(), SoundEvents.f_11874_,
                        SoundSource.NEUTRAL, 0.6f, 1.4f);
            }
            return Status.RUNNING;
        }
        // Items that don't fit back into the pocket go to the overflow callback, which hands them
        // to a block call at the kid's position.
        int cooked = Crafting.cook(c.level(), c.pocket(), c.guardian(), what,
                need > 0 ? need : 64, rest -> Block.m_49840_(c.level(), c.kid().m_20183_(), rest));
        if (cooked == 0) {
            return fail("cook_nothing");
        }
        progress = cooked;
        c.level().m_5594_(null, c.kid().m_20183_(), SoundEvents.f_11907_,
                SoundSource.NEUTRAL, 1f, 1f);
        return Status.DONE;
    }
}
