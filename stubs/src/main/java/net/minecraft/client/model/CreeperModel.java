// Stand-in for the host: CreeperModel (skeleton).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class CreeperModel<T> {
    public CreeperModel() { }
    public CreeperModel(ModelPart a0) { }
}
