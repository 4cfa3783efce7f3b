// Stand-in for the host: Sheep (skeleton).
package net.minecraft.world.entity.animal;


public class Sheep extends Animal {
    public Sheep() { }
    public boolean m_29875_() { return false; }
}
