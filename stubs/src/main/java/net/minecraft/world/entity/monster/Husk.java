// Stand-in for the host: Husk (skeleton).
package net.minecraft.world.entity.monster;


public class Husk extends Zombie {
    public Husk() { }
}
