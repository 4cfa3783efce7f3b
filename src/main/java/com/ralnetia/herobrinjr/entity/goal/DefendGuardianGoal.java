/*
 * Picks a target for the little one on behalf of its guardian and hands it over when the goal
 * starts. m_8036_ first checks the config flag, the kid's state and the guardian's level and
 * distance. It then prefers the entity from g.m_21188_() when its m_21213_() value is new, and
 * otherwise takes the closest nearby Enemy mob whose m_5448_() is the guardian. The choice is kept
 * in candidate, which m_8056_ passes to kid.m_6710_ before calling the superclass, so it relies on
 * m_8036_ having just filled the field.
 */
package com.ralnetia.herobrinjr.entity.goal;

import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.TalkingMob;
import com.ralnetia.herobrinjr.horror.HorrorDetector;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * When the guardian is hurt, or an enemy nearby targets them, the little one
 * targets the attacker.  Only active when {@link HJConfig#PROTECT_GUARDIAN} is set.
 */
public class DefendGuardianGoal extends TargetGoal {

    /**
     * Shared by every instance; valid() passes it to m_26150_ as its last check.
     */
    private static final TargetingConditions CONDITIONS = TargetingConditions.m_148352_().m_148355_();

    private final LittleHerobrineEntity kid;
    private LivingEntity candidate;
    /**
     * Starts at 0 and holds the last g.m_21213_() value acted on, so the same value does not
     * select the attacker again on later checks.
     */
    private int lastHurtTimestamp;

    public DefendGuardianGoal(LittleHerobrineEntity kid) {
        super(kid, false, false);
        this.kid = kid;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (!HJConfig.PROTECT_GUARDIAN.get() || kid.isSitting() || kid.isBusy() || kid.isAtSchool()) return false;
        ServerPlayer g = kid.getGuardian();
        // The guardian must be in the same level object, with a distance value of at most 32 * 32
        // = 1024.
        if (g == null || g.m_9236_() != kid.m_9236_() || kid.m_20280_(g) > 32 * 32) return false;

        // Who last hurt them, or who is currently threatening them?
        LivingEntity attacker = g.m_21188_();
        if (attacker != null && g.m_21213_() != lastHurtTimestamp && valid(attacker)) {
            lastHurtTimestamp = g.m_21213_();
            candidate = attacker;
            return true;
        }
        // Fallback search: the guardian's box is grown by 12 on each side, the matching mob with
        // the smallest m_20280_(g) wins, and an empty result leaves candidate null so the method
        // returns false.
        AABB box = g.m_20191_().m_82400_(12.0);
        candidate = kid.m_9236_().m_6443_(Mob.class, box,
                m -> m instanceof Enemy && m.m_5448_() == g && valid(m))
                .stream().min(Comparator.comparingDouble(m -> m.m_20280_(g)))
                .orElse(null);
        return candidate != null;
    }

    private boolean valid(LivingEntity e) {
        // Besides the m_6084_ and targeting checks, this rejects players, TalkingMob instances and
        // anything HorrorDetector flags.
        return e.m_6084_() && !(e instanceof Player) && !(e instanceof TalkingMob) && !HorrorDetector.isHorror(e) && m_26150_(e, CONDITIONS);
    }

    @Override
    public void m_8056_() {
        this.kid.m_6710_(candidate);
        super.m_8056_();
    }
}
