// Stand-in for the host: ModelPart (skeleton).
package net.minecraft.client.model.geom;


public class ModelPart {
    public ModelPart() { }
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public void m_104315_(ModelPart a0) { }
}
