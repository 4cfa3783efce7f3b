// Stand-in for the host: Abilities (skeleton).
package net.minecraft.world.entity.player;


public class Abilities {
    public Abilities() { }
    public boolean f_35937_;
}
