// Stand-in for the host: MeleeAttackGoal — a mob walks to its target and hits it (doHurtTarget) when in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    public final PathfinderMob f_25540_;
    public final double f_25541_;
    public final boolean f_25542_;
    public int f_25546_;
    public int f_25548_;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.f_25540_ = mob;
        this.f_25541_ = speed;
        this.f_25542_ = followEvenIfNotSeen;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * The game also needs a path to the target and waits a 20-tick check cooldown before starting.
     * The stub needs only a living target.
     */
    public boolean m_8036_() {
        LivingEntity t = f_25540_.m_5448_();
        return t != null && t.m_6084_();
    }

    public boolean m_8045_() {
        LivingEntity t = f_25540_.m_5448_();
        return t != null && t.m_6084_() && (f_25542_ || !f_25540_.m_21573_().m_26571_())
                && !(t instanceof Player p && (p.m_5833_() || p.m_7500_()));
    }

    public void m_8056_() {
        f_25540_.m_21573_().m_5624_(f_25540_.m_5448_(), f_25541_);
        f_25540_.m_21561_(true);
        f_25546_ = 0;
        f_25548_ = 0;
    }

    public void m_8041_() {
        LivingEntity t = f_25540_.m_5448_();
        if (t instanceof Player p && (p.m_5833_() || p.m_7500_())) f_25540_.m_6710_(null);
        f_25540_.m_21561_(false);
        f_25540_.m_21573_().m_26573_();
    }

    public boolean m_183429_() {
        return true;
    }

    public void m_8037_() {
        LivingEntity t = f_25540_.m_5448_();
        if (t == null) return;
        f_25540_.m_21563_().m_24960_(t, 30.0F, 30.0F);
        // The game repaths only when it can see the target or follows anyway, and it adds extra
        // delay for far targets.
        if (--f_25546_ <= 0) {
            f_25546_ = 4 + f_25540_.m_217043_().m_188503_(7);
            f_25540_.m_21573_().m_5624_(t, f_25541_);
        }
        f_25548_ = Math.max(f_25548_ - 1, 0);
        double w = f_25540_.m_20205_() * 2.0F;
        if (f_25540_.m_20280_(t) <= w * w + t.m_20205_() && f_25548_ <= 0) {
            f_25548_ = m_183277_(20);
            f_25540_.m_6674_(InteractionHand.MAIN_HAND);
            f_25540_.m_7327_(t);
        }
    }
}
