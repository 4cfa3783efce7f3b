// Stand-in for the host: PoseStack (skeleton).
package com.mojang.blaze3d.vertex;


public class PoseStack {
    public PoseStack() { }
    public void m_85836_() { }
    public void m_85837_(double a0, double a1, double a2) { }
    public void m_85841_(float a0, float a1, float a2) { }
    public void m_85849_() { }
}
