// Stand-in for the host: ParticleType, a registered kind of particle.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleType<T extends ParticleOptions> {
    /**
     * Drops the flag that Minecraft keeps for getOverrideLimiter.
     */
    public ParticleType(boolean overrideLimiter) { }
    public String toString() { return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(this)); }
}
