// Stand-in for the host: Biome (skeleton).
package net.minecraft.world.level.biome;


public class Biome {
    public Biome() { }
}
