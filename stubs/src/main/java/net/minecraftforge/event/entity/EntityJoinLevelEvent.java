// Stand-in for the host: EntityJoinLevelEvent (skeleton).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityJoinLevelEvent {
    public EntityJoinLevelEvent() { }
    public Entity getEntity() { return null; }
    public boolean loadedFromDisk() { return false; }
}
