// Stand-in for the host: LightLayer (skeleton).
package net.minecraft.world.level;


public enum LightLayer {
    BLOCK;
}
