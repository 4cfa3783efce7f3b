// Stand-in for the host: BellAttachType (skeleton).
package net.minecraft.world.level.block.state.properties;


public enum BellAttachType {
    CEILING;
}
