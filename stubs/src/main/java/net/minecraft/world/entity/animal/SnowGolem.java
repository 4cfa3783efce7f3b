// Stand-in for the host: SnowGolem (skeleton).
package net.minecraft.world.entity.animal;


public class SnowGolem {
    public SnowGolem() { }
}
