// Stand-in for the host: DamageType (skeleton).
package net.minecraft.world.damagesource;


public class DamageType {
    public DamageType() { }
}
