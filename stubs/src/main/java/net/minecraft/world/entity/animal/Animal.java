// Stand-in for the host: Animal (skeleton).
package net.minecraft.world.entity.animal;


public class Animal {
    public Animal() { }
}
