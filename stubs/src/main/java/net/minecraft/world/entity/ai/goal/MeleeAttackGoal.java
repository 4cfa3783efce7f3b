// Stand-in for the host: MeleeAttackGoal (skeleton).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    public MeleeAttackGoal() { }
    public MeleeAttackGoal(PathfinderMob a0, double a1, boolean a2) { }
}
