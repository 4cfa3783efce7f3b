// Stand-in for the host: Goal — one behaviour of a mob, run by a GoalSelector under its flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public final EnumSet<Goal.Flag> f_25318_ = EnumSet.noneOf(Goal.Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return m_8036_();
    }

    public boolean m_6767_() {
        return true;
    }

    public void m_8056_() {
    }

    public void m_8041_() {
    }

    public boolean m_183429_() {
        return false;
    }

    public void m_8037_() {
    }

    public void m_7021_(EnumSet<Goal.Flag> flags) {
        f_25318_.clear();
        f_25318_.addAll(flags);
    }

    public int m_183277_(int ticks) {
        return m_183429_() ? ticks : (ticks + 1) / 2;
    }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET;
    }
}
