// Stand-in for the host: GoalSelector — runs a mob's goals by priority; a running goal holds its flags against lower-priority goals.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    public final List<Wrapped> f_25345_ = new ArrayList<>();
    public final Map<Goal.Flag, Wrapped> f_25344_ = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        f_25345_.add(new Wrapped(priority, goal));
    }

    /**
     * The stub has no disabled flags, unlike the game, which stops and blocks goals whose flags
     * are disabled.
     */
    public void m_25373_() {
        for (Wrapped w : f_25345_) if (w.running && !w.goal.m_8045_()) w.stop();
        f_25344_.values().removeIf(w -> !w.running);
        for (Wrapped w : new ArrayList<>(f_25345_)) {
            if (w.running || !w.goal.f_25318_.stream().allMatch(f -> canReplace(f_25344_.get(f), w)) || !w.goal.m_8036_()) continue;
            for (Goal.Flag f : w.goal.f_25318_) {
                Wrapped held = f_25344_.put(f, w);
                if (held != null && held.running) held.stop();
            }
            w.running = true;
            w.goal.m_8056_();
        }
        m_186081_(true);
    }

    public void m_186081_(boolean all) {
        for (Wrapped w : f_25345_) if (w.running && (all || w.goal.m_183429_())) w.goal.m_8037_();
    }

    public static boolean canReplace(Wrapped held, Wrapped w) {
        return held == null || !held.running || held.goal.m_6767_() && w.priority < held.priority;
    }

    public static class Wrapped {
        public final int priority;
        public final Goal goal;
        public boolean running;

        public Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        public void stop() {
            running = false;
            goal.m_8041_();
        }
    }
}
