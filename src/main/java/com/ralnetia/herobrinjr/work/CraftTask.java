/*
 * Runs a crafting job. A short countdown swings the kid's hand and plays sounds, then a single
 * call to Crafting.craft works over the family-widened candidates for the target. The outcome sets
 * the ending: DONE with progress on OK, otherwise a failure for missing materials or for no
 * recipe, with the item label in failureVars for the message.
 */
package com.ralnetia.herobrinjr.work;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/** Craft items from the (recursively crafted) pocket. */
public final class CraftTask extends WorkTask {
    private final Targets.Things what;
    /**
     * Pre-decremented, so 14 ticks return RUNNING and the craft happens on the 15th; hand swings
     * come at wait 10 and 5.
     */
    private int wait = 15;

    public CraftTask(Targets.Things what, int count) {
        // Clamps the target to 1 to 64, so count 0 asks for one item and count 200 asks for 64.
        super(what.label(), Math.max(1, Math.min(count, 64)));
        this.what = what;
    }

    @Override
    protected String word() {
        return "task_craft";
    }

    @Override
    public Item heldItem() {
        return Items.f_41960_;
    }

    @Override
    public Status tick(WorkContext c) {
        if (--wait > 0) {
            if (wait % 5 == 0) {
                c.kid().m_6674_(InteractionHand.MAIN_HAND);
                c.level().m_5594_(null, c.kid().m_20183_(), SoundEvents.f_12634_,
                        SoundSource.NEUTRAL, 0.6f, 1.2f);
            }
            return Status.RUNNING;
        }
        Crafting.Result r = Crafting.craft(c.level(), c.pocket(), c.guardian(),
                Crafting.candidates(what), need,
                rest -> Block.m_49840_(c.level(), c.kid().m_20183_(), rest));
        // Set before the switch so both failure messages can name the item.
        failureVars.put("item", label);
        switch (r.outcome()) {
            case OK -> {
                // One craft can yield several items, so made may exceed need; with a yield of 4
                // and need 1, made is 4 and progress is 1.
                progress = Math.min(need, r.made());
                c.level().m_5594_(null, c.kid().m_20183_(), SoundEvents.f_12574_,
                        SoundSource.NEUTRAL, 0.8f, 1.3f);
                c.level().m_8767_(ParticleTypes.f_123797_, c.kid().m_20185_(), c.kid().m_20186_() + 0.8,
                        c.kid().m_20189_(), 8, 0.3, 0.3, 0.3, 0.05);
                return Status.DONE;
            }
            case MISSING -> {
                // Passes Crafting's text of what was lacking, such as counts and item names joined
                // by commas, to the failure message.
                failureVars.put("list", r.missing());
                return fail("craft_missing");
            }
            // Reached on NO_RECIPE, when no candidate has a known recipe.
            default -> {
                return fail("craft_no_recipe");
            }
        }
    }
}
