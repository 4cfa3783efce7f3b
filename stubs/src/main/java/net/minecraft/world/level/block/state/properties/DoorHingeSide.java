// Stand-in for the host: DoorHingeSide — door hinge sides.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide {
    LEFT, RIGHT
}
