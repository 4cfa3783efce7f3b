// Stand-in for the host: EndermanModel (skeleton).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class EndermanModel<T> extends HumanoidModel<T> {
    public EndermanModel() { }
    public EndermanModel(ModelPart a0) { }
}
