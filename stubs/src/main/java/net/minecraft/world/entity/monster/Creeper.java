// Stand-in for the host: Creeper (skeleton).
package net.minecraft.world.entity.monster;


public class Creeper {
    public Creeper() { }
}
