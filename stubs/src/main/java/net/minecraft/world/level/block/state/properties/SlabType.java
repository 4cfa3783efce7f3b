// Stand-in for the host: SlabType — slab types.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    BOTTOM, TOP, DOUBLE
}
