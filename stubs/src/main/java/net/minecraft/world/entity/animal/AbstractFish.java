// Stand-in for the host: AbstractFish (skeleton).
package net.minecraft.world.entity.animal;


public class AbstractFish implements Bucketable {
    public AbstractFish() { }
}
