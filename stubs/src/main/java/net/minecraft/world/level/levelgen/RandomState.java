// Stand-in for the host: RandomState — the world-gen noise state (the flat world needs none).
package net.minecraft.world.level.levelgen;

public class RandomState {
}
