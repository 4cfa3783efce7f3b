// Stand-in for the host: EntityRenderersEvent (skeleton).
package net.minecraftforge.client.event;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public EntityRenderersEvent() { }
    public static class RegisterRenderers extends EntityRenderersEvent {
        public RegisterRenderers() { }
        public void registerEntityRenderer(EntityType a0, Object a1) { }
    }
}
