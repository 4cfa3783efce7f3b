// Stand-in for the host: CreeperModel (the creeper's model: head, body and four legs; setupAnim turns the head).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class CreeperModel<T extends Entity> extends EntityModel<T> {
    public final ModelPart head;

    public CreeperModel(ModelPart root) {
        this.head = root.m_171324_("head");
    }

    /**
     * Turns only the head; Minecraft also swings the four legs.
     */
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
    }
}
