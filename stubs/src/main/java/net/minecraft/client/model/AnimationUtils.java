// Stand-in for the host: AnimationUtils (the zombie arms-forward pose).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class AnimationUtils {
    public static void m_102102_(ModelPart leftArm, ModelPart rightArm, boolean aggressive, float attackTime, float ageInTicks) {
        float swing = (float) Math.sin(attackTime * Math.PI);
        float lift = (float) Math.sin((1 - (1 - attackTime) * (1 - attackTime)) * Math.PI);
        float raised = (float) -Math.PI / (aggressive ? 1.5F : 2.25F) + swing * 1.2F - lift * 0.4F;
        rightArm.f_104205_ = leftArm.f_104205_ = 0;
        rightArm.f_104204_ = -(0.1F - swing * 0.6F);
        leftArm.f_104204_ = 0.1F - swing * 0.6F;
        // ageInTicks is ignored here; Minecraft also bobs both arms with it.
        rightArm.f_104203_ = leftArm.f_104203_ = raised;
    }
}
