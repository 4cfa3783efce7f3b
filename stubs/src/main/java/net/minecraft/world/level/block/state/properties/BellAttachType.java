// Stand-in for the host: BellAttachType — bell attachments.
package net.minecraft.world.level.block.state.properties;

public enum BellAttachType {
    FLOOR, CEILING, SINGLE_WALL, DOUBLE_WALL
}
