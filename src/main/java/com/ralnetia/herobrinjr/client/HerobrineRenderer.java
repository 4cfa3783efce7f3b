/*
 * Renders HerobrineEntity with a player model baked from the player layer, the fixed TEXTURE for
 * every entity and a 0.5 shadow. A GlowingEyesLayer using the EYES texture is drawn on top.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.entity.HerobrineEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The real Herobrine: a player-model with his own skin and his own glowing-eyes overlay. */
public class HerobrineRenderer extends HumanoidMobRenderer<HerobrineEntity, PlayerModel<HerobrineEntity>> {

    private static final ResourceLocation TEXTURE = HerobrinJr.id("textures/entity/herobrine.png");
    private static final ResourceLocation EYES = HerobrinJr.id("textures/entity/herobrine_eyes.png");

    public HerobrineRenderer(EntityRendererProvider.Context context) {
        // false picks the wide-arm player model.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        m_115326_(new GlowingEyesLayer<>(this, EYES));
    }

    @Override
    public ResourceLocation m_5478_(HerobrineEntity entity) {
        return TEXTURE;
    }
}
