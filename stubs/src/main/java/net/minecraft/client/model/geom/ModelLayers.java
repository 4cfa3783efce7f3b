// Stand-in for the host: ModelLayers (skeleton).
package net.minecraft.client.model.geom;


public class ModelLayers {
    public ModelLayers() { }
    public static ModelLayerLocation f_171142_;
    public static ModelLayerLocation f_171162_;
    public static ModelLayerLocation f_171164_;
    public static ModelLayerLocation f_171165_;
    public static ModelLayerLocation f_171223_;
    public static ModelLayerLocation f_171236_;
    public static ModelLayerLocation f_171285_;
}
