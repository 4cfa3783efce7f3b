// Stand-in for the host: Fluid — a fluid type (water, lava).
package net.minecraft.world.level.material;

public class Fluid {
    public final String name;
    public Fluid(String name) { this.name = name; }
    public String toString() { return "minecraft:" + name; }
}
