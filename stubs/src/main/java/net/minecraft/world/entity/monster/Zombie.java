// Stand-in for the host: Zombie (skeleton).
package net.minecraft.world.entity.monster;


public class Zombie {
    public Zombie() { }
}
