// Stand-in for the host: Wolf (skeleton).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.TamableAnimal;

public class Wolf extends TamableAnimal {
    public Wolf() { }
}
