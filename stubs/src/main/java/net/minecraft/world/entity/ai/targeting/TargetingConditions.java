// Stand-in for the host: TargetingConditions — whether one living entity may target another (combat, sight).
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    public boolean f_26872_ = true;
    public boolean f_148348_;

    public static TargetingConditions m_148352_() {
        TargetingConditions c = new TargetingConditions();
        c.f_148348_ = true;
        return c;
    }

    public TargetingConditions m_148355_() {
        f_26872_ = false;
        return this;
    }

    /**
     * There is no range, selector or alliance check here, unlike the game's test.
     */
    public boolean m_26885_(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.m_6084_() || target.m_5833_()) return false;
        if (attacker == null) return true;
        if (f_148348_ && !attacker.m_6779_(target)) return false;
        return !f_26872_ || attacker.m_142582_(target);
    }
}
