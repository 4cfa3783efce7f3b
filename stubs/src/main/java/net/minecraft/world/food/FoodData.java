// Stand-in for the host: FoodData (skeleton).
package net.minecraft.world.food;


public class FoodData {
    public FoodData() { }
    public int m_38702_() { return 0; }
}
