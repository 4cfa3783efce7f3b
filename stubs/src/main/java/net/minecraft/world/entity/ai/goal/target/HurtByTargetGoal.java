// Stand-in for the host: HurtByTargetGoal — a mob turns on whoever last hurt it, except the ignored kinds.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class HurtByTargetGoal extends TargetGoal {
    public static final TargetingConditions f_26034_ = TargetingConditions.m_148352_().m_148355_();
    public final Class<?>[] f_26036_;
    public int f_26035_;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.f_26036_ = toIgnoreDamage;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    public boolean m_8036_() {
        LivingEntity by = f_26135_.m_21188_();
        // The game also refuses a player attacker under the universalAnger rule and can alert mobs
        // of the same type. The stub does neither.
        if (by == null || f_26135_.m_21213_() == f_26035_) return false;
        for (Class<?> c : f_26036_) if (c.isInstance(by)) return false;
        return m_26150_(by, f_26034_);
    }

    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        f_26137_ = f_26135_.m_5448_();
        f_26035_ = f_26135_.m_21213_();
    }
}
