// Stand-in for the host: RotationSegment (skeleton).
package net.minecraft.world.level.block.state.properties;


public class RotationSegment {
    public RotationSegment() { }
    public static int m_246374_(float a0) { return 0; }
}
