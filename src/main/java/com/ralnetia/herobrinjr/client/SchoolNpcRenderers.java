/*
 * Registers a client renderer for each of the five school NPC entity types and defines the
 * renderer classes behind them. The zombie and skeleton classmates share the Humanoid renderer and
 * differ only in model layer, texture and whether the zombie arm animation runs. The principal
 * uses a player model, and the creeper and enderman use their own models, scaled down. The
 * enderman and principal renderers each add a GlowingEyesLayer with a separate eyes texture.
 * register must be called with the renderer registration event; each lambda or constructor
 * reference is a factory that the event calls later with a context.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.entity.SchoolNpcEntity;
import com.ralnetia.herobrinjr.registry.ModEntities;
import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.AnimationUtils;
import net.minecraft.client.model.CreeperModel;
import net.minecraft.client.model.EndermanModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;

/**
 * Renderers for the school NPCs: classmates and the principal.
 */
public final class SchoolNpcRenderers {

    /**
     * Vanilla textures are given without a namespace, so they resolve in the default one, while
     * the principal's two textures come from HerobrinJr.id.
     */
    private static final ResourceLocation ZOMBIE = new ResourceLocation("textures/entity/zombie/zombie.png");
    private static final ResourceLocation SKELETON = new ResourceLocation("textures/entity/skeleton/skeleton.png");
    private static final ResourceLocation CREEPER = new ResourceLocation("textures/entity/creeper/creeper.png");
    private static final ResourceLocation ENDERMAN = new ResourceLocation("textures/entity/enderman/enderman.png");
    private static final ResourceLocation ENDERMAN_EYES = new ResourceLocation("textures/entity/enderman/enderman_eyes.png");
    private static final ResourceLocation PRINCIPAL = HerobrinJr.id("textures/entity/entity_303.png");
    private static final ResourceLocation PRINCIPAL_EYES = HerobrinJr.id("textures/entity/entity_303_eyes.png");

    private SchoolNpcRenderers() {}

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Both classmates share Humanoid. Only the zombie passes true for zombieArms, so the
        // skeleton keeps the plain humanoid arm pose.
        event.registerEntityRenderer(ModEntities.CLASSMATE_ZOMBIE.get(),
                ctx -> new Humanoid(ctx, ModelLayers.f_171223_, ZOMBIE, true));
        event.registerEntityRenderer(ModEntities.CLASSMATE_SKELETON.get(),
                ctx -> new Humanoid(ctx, ModelLayers.f_171236_, SKELETON, false));
        // Constructor references can serve as factories because each of these renderers takes only
        // the context.
        event.registerEntityRenderer(ModEntities.CLASSMATE_CREEPER.get(), Creeper::new);
        event.registerEntityRenderer(ModEntities.CLASSMATE_ENDERMAN.get(), Enderman::new);
        event.registerEntityRenderer(ModEntities.PRINCIPAL.get(), Principal::new);
    }

    /** Humanoid model that sits when the entity sits. */
    static class SeatedModel extends HumanoidModel<SchoolNpcEntity> {
        /**
         * Set once at construction, it decides whether the extra AnimationUtils call runs after
         * the normal pose for every frame of this model.
         */
        private final boolean zombieArms;

        SeatedModel(ModelPart root, boolean zombieArms) {
            super(root);
            this.zombieArms = zombieArms;
        }

        /**
         * These two overrides hand the superclass the model's parts in two groups, two parts here
         * and five in the next one.
         */
        @Override
        protected Iterable<ModelPart> m_5607_() {
            return ImmutableList.of(this.f_102808_, this.f_102809_);
        }

        @Override
        protected Iterable<ModelPart> m_5608_() {
            return ImmutableList.of(this.f_102810_, this.f_102811_, this.f_102812_, this.f_102813_, this.f_102814_);
        }

        @Override
        public void m_6973_(SchoolNpcEntity npc, float limb, float speed, float tick, float yaw, float pitch) {
            // The flag is OR-ed rather than assigned, so a true value set elsewhere is kept, and a
            // sitting NPC forces it true. It is set before the superclass call so that call sees
            // it.
            this.f_102609_ = this.f_102609_ || npc.isSitting();
            super.m_6973_(npc, limb, speed, tick, yaw, pitch);
            // This runs after the superclass call, so whatever it sets on the two parts passed to
            // it is the final value for this frame.
            if (this.zombieArms) {
                AnimationUtils.m_102102_(this.f_102812_, this.f_102811_, false, this.f_102608_, tick);
            }
        }
    }

    /** Zombie and skeleton classmates; seated ones are drawn a quarter block lower. */
    static class Humanoid extends HumanoidMobRenderer<SchoolNpcEntity, SeatedModel> {
        private final ResourceLocation texture;

        Humanoid(EntityRendererProvider.Context ctx, ModelLayerLocation layer, ResourceLocation texture, boolean zombieArms) {
            // The model is built from the layer the caller picked, so this one class serves both
            // the zombie and the skeleton.
            super(ctx, new SeatedModel(ctx.m_174023_(layer), zombieArms), 0.3F);
            this.texture = texture;
        }

        @Override
        public ResourceLocation m_5478_(SchoolNpcEntity npc) {
            return this.texture;
        }

        @Override
        public void m_7392_(SchoolNpcEntity npc, float yaw, float partialTick, PoseStack pose,
                            MultiBufferSource buffers, int light) {
            // The -0.25 offset is applied between the paired PoseStack calls that wrap the
            // superclass render, so it moves only this entity and does not carry over to whatever
            // is drawn next with the same stack.
            pose.m_85836_();
            if (npc.isSitting()) pose.m_85837_(0, -0.25, 0);
            super.m_7392_(npc, yaw, partialTick, pose, buffers, light);
            pose.m_85849_();
        }
    }

    /**
     * Creeper classmate, drawn with the vanilla creeper model and texture.
     */
    static class Creeper extends MobRenderer<SchoolNpcEntity, CreeperModel<SchoolNpcEntity>> {
        Creeper(EntityRendererProvider.Context ctx) {
            super(ctx, new CreeperModel<>(ctx.m_174023_(ModelLayers.f_171285_)), 0.3F);
        }

        @Override
        protected void m_7546_(SchoolNpcEntity npc, PoseStack pose, float partialTick) {
            // A uniform factor of 0.6 on all three axes draws the creeper at 60 percent of its
            // model size.
            pose.m_85841_(0.6F, 0.6F, 0.6F);
        }

        @Override
        public ResourceLocation m_5478_(SchoolNpcEntity npc) {
            return CREEPER;
        }
    }

    /**
     * Enderman classmate at half size, with its eyes drawn by a second layer from ENDERMAN_EYES.
     */
    static class Enderman extends MobRenderer<SchoolNpcEntity, EndermanModel<SchoolNpcEntity>> {
        Enderman(EntityRendererProvider.Context ctx) {
            super(ctx, new EndermanModel<>(ctx.m_174023_(ModelLayers.f_171142_)), 0.3F);
            this.m_115326_(new GlowingEyesLayer<>(this, ENDERMAN_EYES));
        }

        @Override
        protected void m_7546_(SchoolNpcEntity npc, PoseStack pose, float partialTick) {
            // The enderman model is tall, so it is halved on every axis, where the creeper is
            // scaled by 0.6.
            pose.m_85841_(0.5F, 0.5F, 0.5F);
        }

        @Override
        public ResourceLocation m_5478_(SchoolNpcEntity npc) {
            return ENDERMAN;
        }
    }

    /**
     * The principal uses the player model with the mod's own textures. Unlike the classmates, it
     * gets no seating offset and no scaling.
     */
    static class Principal extends HumanoidMobRenderer<SchoolNpcEntity, PlayerModel<SchoolNpcEntity>> {
        Principal(EntityRendererProvider.Context ctx) {
            // The principal passes 0.5F where the classmates pass 0.3F.
            super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
            this.m_115326_(new GlowingEyesLayer<>(this, PRINCIPAL_EYES));
        }

        @Override
        public ResourceLocation m_5478_(SchoolNpcEntity npc) {
            return PRINCIPAL;
        }
    }
}
