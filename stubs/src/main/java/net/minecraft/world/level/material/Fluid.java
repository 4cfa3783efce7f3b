// Stand-in for the host: Fluid (skeleton).
package net.minecraft.world.level.material;


public class Fluid {
    public Fluid() { }
}
