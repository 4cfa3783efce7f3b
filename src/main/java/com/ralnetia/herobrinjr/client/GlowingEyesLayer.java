/*
 * Eye layer that draws one fixed texture with the eyes render type.
 */
package com.ralnetia.herobrinjr.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Eye layer drawing the given texture with the eyes render type.
 */
public class GlowingEyesLayer<T extends Entity, M extends EntityModel<T>> extends EyesLayer<T, M> {

    private final RenderType renderType;

    public GlowingEyesLayer(RenderLayerParent<T, M> parent, ResourceLocation texture) {
        super(parent);
        // The render type is built once per layer, not on every frame.
        this.renderType = RenderType.m_110488_(texture);
    }

    @Override
    public RenderType m_5708_() {
        return renderType;
    }
}
