// Stand-in for the host: TargetingConditions (skeleton).
package net.minecraft.world.entity.ai.targeting;


public class TargetingConditions {
    public TargetingConditions() { }
    public static TargetingConditions m_148352_() { return null; }
    public TargetingConditions m_148355_() { return null; }
}
