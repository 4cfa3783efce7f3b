// Stand-in for the host: RandomState (skeleton).
package net.minecraft.world.level.levelgen;


public class RandomState {
    public RandomState() { }
}
