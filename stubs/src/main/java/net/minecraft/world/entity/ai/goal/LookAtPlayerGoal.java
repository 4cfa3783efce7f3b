// Stand-in for the host: LookAtPlayerGoal — now and then a mob looks at the nearest entity of a type for a while.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    public final Mob f_25512_;
    public final Class<? extends LivingEntity> f_25517_;
    public final float f_25514_;
    public LivingEntity f_25513_;
    public int f_25515_;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) {
        this.f_25512_ = mob;
        this.f_25517_ = type;
        this.f_25514_ = distance;
        m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    public boolean m_8036_() {
        // The game first takes the mob's current target, if it has one, before searching. The stub
        // always searches.
        if (f_25512_.m_217043_().m_188501_() >= 0.02F) return false;
        f_25513_ = f_25512_.m_9236_().m_6443_(f_25517_, f_25512_.m_20191_().m_82400_(f_25514_),
                e -> e != f_25512_ && e.m_6084_() && !e.m_5833_() && e.m_20280_(f_25512_) <= f_25514_ * f_25514_)
                .stream().min(Comparator.comparingDouble(e -> e.m_20280_(f_25512_))).orElse(null);
        return f_25513_ != null;
    }

    public boolean m_8045_() {
        return f_25513_.m_6084_() && f_25512_.m_20280_(f_25513_) <= f_25514_ * f_25514_ && f_25515_ > 0;
    }

    public void m_8056_() {
        f_25515_ = m_183277_(40 + f_25512_.m_217043_().m_188503_(40));
    }

    public void m_8041_() {
        f_25513_ = null;
    }

    public void m_8037_() {
        if (!f_25513_.m_6084_()) return;
        f_25512_.m_21563_().m_24946_(f_25513_.m_20185_(), f_25513_.m_20188_(), f_25513_.m_20189_());
        f_25515_--;
    }
}
