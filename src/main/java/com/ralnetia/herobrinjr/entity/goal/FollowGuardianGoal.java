/*
 * Moves the little one toward its guardian once it strays past startDistance, and keeps it moving
 * until it is within stopDistance. m_8036_ stores the guardian in a field only when every check
 * passes; m_8045_ and m_8037_ then use that field, and m_8041_ clears it and calls m_26573_ on the
 * navigation. The two distances give hysteresis: with 6 and 2, the goal starts once the distance
 * value reaches 36 and continues while it is above 4.
 */
package com.ralnetia.herobrinjr.entity.goal;

import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Follow the guardian around and teleport back if they get too far away.
 * Skipped while the kid is sitting, busy, at school or working.
 */
public class FollowGuardianGoal extends Goal {

    private final LittleHerobrineEntity kid;
    private final double speed;
    private final float startDistance;
    private final float stopDistance;

    private ServerPlayer guardian;
    private int recalc;

    public FollowGuardianGoal(LittleHerobrineEntity kid, double speed, float startDistance, float stopDistance) {
        this.kid = kid;
        this.speed = speed;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (kid.isSitting() || kid.isBusy() || kid.isAtSchool() || kid.isWorking()) return false;
        ServerPlayer g = kid.getGuardian();
        if (g == null || g.m_5833_() || !g.m_6084_() || g.m_9236_() != kid.m_9236_()) return false;
        // Distance values are compared with the distances squared, so startDistance is squared
        // here and stopDistance in m_8045_.
        if (kid.m_20280_(g) < startDistance * startDistance) return false;
        this.guardian = g;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (guardian == null || kid.isSitting() || kid.isBusy() || kid.isAtSchool() || kid.isWorking()
                || !guardian.m_6084_() || guardian.m_9236_() != kid.m_9236_()) return false;
        return kid.m_20280_(guardian) > stopDistance * stopDistance;
    }

    @Override
    public void m_8056_() {
        // Zero makes the first m_8037_ call act at once, because --recalc then yields -1.
        this.recalc = 0;
    }

    @Override
    public void m_8041_() {
        this.guardian = null;
        this.kid.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        kid.m_21563_().m_24960_(guardian, 10.0F, kid.m_8132_());
        if (--recalc > 0) return;
        // The path or teleport step runs again only after recalc counts back down; m_183277_(10)
        // sets that interval.
        recalc = m_183277_(10);
        // At or beyond 24 * 24 = 576 the kid teleports instead of pathing.
        if (kid.m_20280_(guardian) >= 24 * 24) {
            kid.teleportNear(guardian, true);
        } else {
            kid.m_21573_().m_5624_(guardian, speed);
        }
    }
}
