// Stand-in for the host: EntityHitResult (skeleton).
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    public EntityHitResult() { }
    public Entity m_82443_() { return null; }
}
