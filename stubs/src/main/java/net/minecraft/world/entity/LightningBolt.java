// Stand-in for the host: LightningBolt — a flash that lasts a few ticks (visual only here: no fire, no damage).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /**
     * The flag is ignored and every bolt is harmless here, whereas in Minecraft a bolt not set
     * visual-only lights fires and strikes nearby entities.
     */
    public void m_20874_(boolean visualOnly) { }

    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ > 3) m_146870_();
    }
}
