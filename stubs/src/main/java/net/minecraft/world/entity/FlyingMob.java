// Stand-in for the host: FlyingMob — a mob that flies: no gravity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Only gravity is zeroed here; Minecraft's flying mob also has its own travel and takes no fall
 * damage.
 */
public class FlyingMob extends Mob {
    public FlyingMob(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
    }

    public double gravity() { return 0.0D; }
}
