// Stand-in for the host: DoubleBlockHalf (skeleton).
package net.minecraft.world.level.block.state.properties;


public enum DoubleBlockHalf {
    LOWER, UPPER;
}
