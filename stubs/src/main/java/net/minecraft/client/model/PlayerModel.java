// Stand-in for the host: PlayerModel (skeleton).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel<T> extends HumanoidModel<T> {
    public PlayerModel() { }
    public PlayerModel(ModelPart a0, boolean a1) { }
    public ModelPart f_103374_;
    public ModelPart f_103375_;
    public ModelPart f_103376_;
    public ModelPart f_103377_;
    public ModelPart f_103378_;
}
