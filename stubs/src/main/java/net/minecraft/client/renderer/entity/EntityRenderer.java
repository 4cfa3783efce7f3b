// Stand-in for the host: EntityRenderer (skeleton).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.PathfinderMob;

public class EntityRenderer<T> {
    public EntityRenderer() { }
    public ResourceLocation m_5478_() { return null; }
    public boolean m_6512_(PathfinderMob a0) { return false; }
    public void m_7392_(Object a0, float a1, float a2, PoseStack a3, MultiBufferSource a4, int a5) { }
}
