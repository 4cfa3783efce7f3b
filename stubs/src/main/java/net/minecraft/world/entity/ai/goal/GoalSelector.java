// Stand-in for the host: GoalSelector (skeleton).
package net.minecraft.world.entity.ai.goal;


public class GoalSelector {
    public GoalSelector() { }
    public void m_25352_(int a0, Object a1) { }
}
