// Stand-in for the host: LivingEntityRenderer (skeleton).
package net.minecraft.client.renderer.entity;


public class LivingEntityRenderer<T, U> extends EntityRenderer<T> implements RenderLayerParent<T,U> {
    public LivingEntityRenderer() { }
    public boolean m_115326_(Object a0) { return false; }
    public void m_7546_() { }
}
