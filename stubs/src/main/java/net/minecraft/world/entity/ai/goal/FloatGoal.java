// Stand-in for the host: FloatGoal — keeps a mob swimming up in water or lava.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public final Mob f_25228_;

    public FloatGoal(Mob mob) {
        this.f_25228_ = mob;
        m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    public boolean m_8036_() {
        return f_25228_.m_20069_() || f_25228_.m_20077_();
    }

    public boolean m_183429_() {
        return true;
    }

    public void m_8037_() {
        // This pushes velocity up by 0.04 directly, where the game jumps through the jump control.
        if (f_25228_.m_217043_().m_188501_() < 0.8F) f_25228_.m_20256_(f_25228_.m_20184_().m_82520_(0, 0.04, 0));
    }
}
