// Stand-in for the host: SimpleParticleType, a particle kind with no parameters (it is its own options).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter); }
    public SimpleParticleType m_6012_() { return this; }
}
