// Stand-in for the host: LightLayer — sky light or block light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
