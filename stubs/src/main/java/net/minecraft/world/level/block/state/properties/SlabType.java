// Stand-in for the host: SlabType (skeleton).
package net.minecraft.world.level.block.state.properties;


public enum SlabType {
    BOTTOM;
}
