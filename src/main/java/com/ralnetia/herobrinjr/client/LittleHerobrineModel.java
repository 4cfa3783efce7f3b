package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/** PlayerModel with hat, sleeve and pants layers; sitting and hiding force the riding and crouching poses. */
public class LittleHerobrineModel extends PlayerModel<LittleHerobrineEntity> {

    public LittleHerobrineModel(ModelPart root) {
        super(root, false);
    }

    @Override
    protected Iterable<ModelPart> m_5607_() {
        return ImmutableList.of(f_102808_, f_102809_);
    }

    @Override
    protected Iterable<ModelPart> m_5608_() {
        return Iterables.concat(ImmutableList.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_),
                ImmutableList.of(f_103376_, f_103377_, f_103374_, f_103375_, f_103378_));
    }

    @Override
    public void m_6973_(LittleHerobrineEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Sitting is ORed so that it can only add the riding pose and never clear one set
        // earlier; crouching follows hiding each frame. They must come before super, which reads them.
        f_102609_ = f_102609_ || entity.isSitting();
        f_102817_ = entity.isHiding();

        // Only the arm on the reported side gets ITEM, and only when the checked stack is not
        // empty. The other arm is always EMPTY. This is set before super so it applies to this
        // frame.
        HumanoidModel.ArmPose pose = entity.m_21205_().m_41619_()
                ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        boolean right = entity.m_5737_() == HumanoidArm.RIGHT;
        f_102816_ = right ? pose : HumanoidModel.ArmPose.EMPTY;
        f_102815_ = right ? HumanoidModel.ArmPose.EMPTY : pose;

        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // Applied after super, otherwise super's arm setup would overwrite it. The two parts get
        // mirrored values, 2.67 and -2.67 (about 153 degrees), with a 0.05 cosine sway. The sleeve
        // copies must come after the arm values are set.
        if (entity.isPosing()) {
            // Both arms raised overhead with a slight sway; sleeves follow the arms.
            f_102811_.f_104203_ = Mth.m_14089_(ageInTicks * 0.6662F) * 0.05F;
            f_102811_.f_104204_ = 0.0F;
            f_102811_.f_104205_ = 2.67F;
            f_102812_.f_104203_ = Mth.m_14089_(ageInTicks * 0.6662F) * 0.05F;
            f_102812_.f_104204_ = 0.0F;
            f_102812_.f_104205_ = -2.67F;

            f_103375_.m_104315_(f_102811_);
            f_103374_.m_104315_(f_102812_);
        }
    }
}
