// Stand-in for the host: RotationSegment — converts a yaw to one of the 16 sign/banner rotations.
package net.minecraft.world.level.block.state.properties;

public class RotationSegment {
    public static int m_246374_(float yaw) { return Math.floorMod(Math.round(yaw / 22.5F), 16); }
}
