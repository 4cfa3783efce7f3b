// Stand-in for the host: FoodData — a player's hunger and saturation: exhaustion wears saturation, then food, down; a full bar heals, an empty one starves.
package net.minecraft.world.food;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

/**
 * Heals by setting health directly, where the game calls heal, which does nothing once health is
 * 0.
 */
public class FoodData {
    public int foodLevel = 20;
    public float saturation = 5.0F;
    public float exhaustion;
    public int timer;
    public int m_38702_() { return foodLevel; }
    public void exhaust(float amount) { exhaustion = Math.min(exhaustion + amount, 40.0F); }

    // vanilla's tick, at normal difficulty
    public void tick(Player p) {
        if (exhaustion > 4.0F) {
            exhaustion -= 4.0F;
            if (saturation > 0.0F) saturation = Math.max(saturation - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean regen = p.m_9236_().m_46469_().m_46207_("naturalRegeneration"), hurt = p.m_21223_() < p.m_21233_();
        if (regen && hurt && foodLevel >= 20 && saturation > 0.0F) {
            if (++timer < 10) return;
            float f = Math.min(saturation, 6.0F);
            p.m_21153_(p.m_21223_() + f / 6.0F);
            exhaust(f);
        } else if (regen && hurt && foodLevel >= 18) {
            if (++timer < 80) return;
            p.m_21153_(p.m_21223_() + 1.0F);
            exhaust(6.0F);
        } else if (foodLevel <= 0) {
            if (++timer < 80) return;
            if (p.m_21223_() > 1.0F) p.m_6469_(p.m_269291_().source(DamageTypes.f_268441_), 1.0F);
        }
        timer = 0;
    }
}
