/*
 * Draws LittleHerobrineEntity through LittleHerobrineModel with a fixed skin, a 0.3 shadow, an
 * armor layer built from KidArmorModel and a glowing-eyes layer. The name tag is suppressed while
 * hiding or once the tag is gone, and a sitting entity is drawn a quarter block lower.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/** Renders Little Herobrine with his skin, armor, and a glowing-eyes overlay. */
public class LittleHerobrineRenderer extends HumanoidMobRenderer<LittleHerobrineEntity, LittleHerobrineModel> {

    private static final ResourceLocation TEXTURE = HerobrinJr.id("textures/entity/herobrin_jr.png");
    private static final ResourceLocation EYES = HerobrinJr.id("textures/entity/herobrin_jr_eyes.png");

    public LittleHerobrineRenderer(EntityRendererProvider.Context context) {
        super(context, new LittleHerobrineModel(context.m_174023_(ModelLayers.f_171162_)), 0.3f);
        // Inner and outer armor use separate models, baked from the player inner and outer armor
        // layers.
        m_115326_(new HumanoidArmorLayer<>(this,
                new KidArmorModel(context.m_174023_(ModelLayers.f_171164_)),
                new KidArmorModel(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
        m_115326_(new GlowingEyesLayer<>(this, EYES));
    }

    @Override
    public ResourceLocation m_5478_(LittleHerobrineEntity entity) {
        return TEXTURE;
    }

    @Override
    protected boolean m_6512_(LittleHerobrineEntity entity) {
        // Both entity checks must pass before the default name-tag rules apply.
        return !entity.isNametagGone() && !entity.isHiding() && super.m_6512_(entity);
    }

    @Override
    public void m_7392_(LittleHerobrineEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // The push/pop pair keeps the sitting offset from leaking into anything drawn after this
        // entity; the 0.25 drop applies to the body, the layers and the name tag alike.
        poseStack.m_85836_();
        if (entity.isSitting()) {
            poseStack.m_85837_(0.0, -0.25, 0.0);
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
