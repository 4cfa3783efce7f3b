// Stand-in for the host: EntityRenderer (draws nothing; knows whether to show the name).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    public EntityRenderer(EntityRendererProvider.Context context) { }

    public abstract ResourceLocation m_5478_(T entity);

    /**
     * Asks only the entity; the game also shows custom names under the crosshair.
     */
    protected boolean m_6512_(T entity) { return entity.m_6052_(); }

    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) { }
}
