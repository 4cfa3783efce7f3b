// Stand-in for the host: Half (skeleton).
package net.minecraft.world.level.block.state.properties;


public enum Half {
    BOTTOM, TOP;
}
