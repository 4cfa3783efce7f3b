// Stand-in for the host: DoorHingeSide (skeleton).
package net.minecraft.world.level.block.state.properties;


public enum DoorHingeSide {
    LEFT;
}
