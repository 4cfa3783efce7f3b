// Stand-in for the host: HumanoidArmorLayer (skeleton).
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;

public class HumanoidArmorLayer<T, U> extends RenderLayer<T,U> {
    public HumanoidArmorLayer() { }
    public HumanoidArmorLayer(RenderLayerParent a0, HumanoidModel a1, HumanoidModel a2, ModelManager a3) { }
}
