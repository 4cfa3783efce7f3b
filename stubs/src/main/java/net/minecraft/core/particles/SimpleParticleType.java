// Stand-in for the host: SimpleParticleType (skeleton).
package net.minecraft.core.particles;


public class SimpleParticleType extends ParticleType<SimpleParticleType> {
    public SimpleParticleType() { }
}
