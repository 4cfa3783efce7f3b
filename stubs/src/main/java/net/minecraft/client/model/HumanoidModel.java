// Stand-in for the host: HumanoidModel (skeleton).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class HumanoidModel<T> extends AgeableListModel<T> {
    public HumanoidModel() { }
    public ModelPart f_102808_;
    public ModelPart f_102809_;
    public ModelPart f_102810_;
    public ModelPart f_102811_;
    public ModelPart f_102812_;
    public ModelPart f_102813_;
    public ModelPart f_102814_;
    public HumanoidModel.ArmPose f_102815_;
    public HumanoidModel.ArmPose f_102816_;
    public boolean f_102817_;
    public enum ArmPose {
        EMPTY, ITEM;
    }
}
