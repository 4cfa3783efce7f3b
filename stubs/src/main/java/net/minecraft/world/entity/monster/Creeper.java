// Stand-in for the host: Creeper — a hostile mob that does not attack here; drops gunpowder.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    protected void m_8099_() { } // it swells and explodes rather than hit: not here
}
