// Stand-in for the host: ModelLayerLocation (skeleton).
package net.minecraft.client.model.geom;


public class ModelLayerLocation {
    public ModelLayerLocation() { }
}
