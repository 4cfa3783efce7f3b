// Stand-in for the host: LookControl (skeleton).
package net.minecraft.world.entity.ai.control;


public class LookControl {
    public LookControl() { }
    public void m_148051_(Object a0) { }
    public void m_24946_(int a0, int a1, int a2) { }
    public void m_24950_(double a0, double a1, double a2, float a3, float a4) { }
    public void m_24960_(Object a0, float a1, float a2) { }
    public void setLookAt(Object a0, float a1, float a2) { m_24960_(a0, a1, a2); }
}
