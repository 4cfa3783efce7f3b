// Stand-in for the host: ParticleType (skeleton).
package net.minecraft.core.particles;


public class ParticleType<T> {
    public ParticleType() { }
}
