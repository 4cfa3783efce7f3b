// Stand-in for the host: RandomLookAroundGoal — now and then an idle mob looks about in a random direction.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    public final Mob f_25716_;
    public double f_25717_;
    public double f_25718_;
    public int f_25719_;

    public RandomLookAroundGoal(Mob mob) {
        this.f_25716_ = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    public boolean m_8036_() {
        return f_25716_.m_217043_().m_188501_() < 0.02F;
    }

    public boolean m_8045_() {
        return f_25719_ >= 0;
    }

    public void m_8056_() {
        double a = Math.PI * 2 * f_25716_.m_217043_().m_188500_();
        f_25717_ = Math.cos(a);
        f_25718_ = Math.sin(a);
        f_25719_ = 20 + f_25716_.m_217043_().m_188503_(20);
    }

    public boolean m_183429_() {
        return true;
    }

    public void m_8037_() {
        f_25719_--;
        f_25716_.m_21563_().m_24946_(f_25716_.m_20185_() + f_25717_, f_25716_.m_20188_(), f_25716_.m_20189_() + f_25718_);
    }
}
