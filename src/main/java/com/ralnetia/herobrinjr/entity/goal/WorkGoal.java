package com.ralnetia.herobrinjr.entity.goal;

import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Drives the little one's job while the kid is working and not busy,
 * at school or sitting.  The job is paused when the goal stops.
 */
public class WorkGoal extends Goal {

    private final LittleHerobrineEntity kid;

    public WorkGoal(LittleHerobrineEntity kid) {
        this.kid = kid;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return kid.isWorking() && !kid.isBusy() && !kid.isAtSchool() && !kid.isSitting();
    }

    @Override
    public boolean m_8045_() {
        // Uses the same test as starting, so the goal ends as soon as any flag changes.
        return m_8036_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        // Each resume here is paired with the pause when the goal stops.
        kid.work().resume();
    }

    @Override
    public void m_8041_() {
        kid.work().pause();
        // Also halts navigation, so a path started by the job does not carry on after the pause.
        kid.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        kid.work().tick();
    }
}
