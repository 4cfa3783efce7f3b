// Stand-in for the host: Half — stair and trapdoor halves.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}
