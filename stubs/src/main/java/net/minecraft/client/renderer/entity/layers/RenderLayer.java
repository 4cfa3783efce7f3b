// Stand-in for the host: RenderLayer (something drawn over an entity's model, such as armor or eyes; draws nothing).
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    /**
     * renderer is dropped; Minecraft keeps it as the parent.
     */
    public RenderLayer(RenderLayerParent<T, M> renderer) { }
}
