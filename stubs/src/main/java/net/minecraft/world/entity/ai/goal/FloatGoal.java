// Stand-in for the host: FloatGoal (skeleton).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class FloatGoal extends Goal {
    public FloatGoal() { }
    public FloatGoal(PathfinderMob a0) { }
}
