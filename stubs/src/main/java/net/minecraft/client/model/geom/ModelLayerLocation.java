// Stand-in for the host: ModelLayerLocation (names a baked model layer: model id plus layer).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayerLocation {
    public final ResourceLocation f_171116_;
    public final String f_171117_;

    public ModelLayerLocation(ResourceLocation model, String layer) {
        f_171116_ = model;
        f_171117_ = layer;
    }
}
