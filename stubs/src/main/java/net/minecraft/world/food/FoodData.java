// Stand-in for the host: FoodData — a player's hunger and saturation.
package net.minecraft.world.food;

public class FoodData {
    public int foodLevel = 20;
    public float saturation = 5.0F;
    public int m_38702_() { return foodLevel; }
}
