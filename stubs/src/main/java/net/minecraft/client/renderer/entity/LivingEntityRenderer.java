// Stand-in for the host: LivingEntityRenderer (holds a living entity's layers; draws nothing).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    public final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    /**
     * model and shadowRadius are dropped; Minecraft keeps both, the model for getModel.
     */
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
    }

    public boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) { }
}
