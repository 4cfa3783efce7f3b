// Stand-in for the host: HumanoidModel (head, hat, body, arms and legs taken from the baked root; setupAnim turns the head and swings the limbs).
package net.minecraft.client.model;

import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    protected Iterable<ModelPart> m_5607_() { return List.of(f_102808_); }
    protected Iterable<ModelPart> m_5608_() { return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_); }

    /**
     * Ignores the arm poses, crouching and attack swing that Minecraft applies; here the arms and
     * legs only swing with the walk, and riding folds the legs forward.
     */
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180F);
        f_102809_.m_104315_(f_102808_);
        float swing = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        f_102811_.f_104203_ = -swing;
        f_102812_.f_104203_ = swing;
        f_102813_.f_104203_ = f_102609_ ? -1.4137167F : swing * 1.4F;
        f_102814_.f_104203_ = f_102609_ ? -1.4137167F : -swing * 1.4F;
    }

    public enum ArmPose {
        EMPTY, ITEM
    }
}
