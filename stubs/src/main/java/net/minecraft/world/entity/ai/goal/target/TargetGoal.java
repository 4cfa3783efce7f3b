// Stand-in for the host: TargetGoal — a goal that picks the mob's attack target and keeps it while it stays attackable.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public abstract class TargetGoal extends Goal {
    public final Mob f_26135_;
    public final boolean f_26136_;
    public LivingEntity f_26137_;

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.f_26135_ = mob;
        // mustReach is ignored here.
        this.f_26136_ = mustSee;
    }

    public boolean m_8045_() {
        LivingEntity t = f_26135_.m_5448_() != null ? f_26135_.m_5448_() : f_26137_;
        double range = f_26135_.m_21133_(Attributes.f_22277_);
        if (t == null || !t.m_6084_() || !f_26135_.m_6779_(t) || f_26135_.m_20280_(t) > range * range) return false;
        // The stub drops an unseen target at once, where the game keeps it for a number of unseen
        // ticks.
        if (f_26136_ && !f_26135_.m_142582_(t)) return false;
        f_26135_.m_6710_(t);
        return true;
    }

    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }

    public boolean m_26150_(LivingEntity target, TargetingConditions conditions) {
        return target != null && conditions.m_26885_(f_26135_, target);
    }
}
