// Stand-in for the host: RandomLookAroundGoal (skeleton).
package net.minecraft.world.entity.ai.goal;


public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal() { }
    public RandomLookAroundGoal(Object a0) { }
}
