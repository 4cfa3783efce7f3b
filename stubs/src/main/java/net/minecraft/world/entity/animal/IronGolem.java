// Stand-in for the host: IronGolem (skeleton).
package net.minecraft.world.entity.animal;


public class IronGolem {
    public IronGolem() { }
}
