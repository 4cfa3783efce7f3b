// Stand-in for the host: ParticleOptions, a particle kind plus its parameters, as sent to clients.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
    default String m_5942_() { return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(m_6012_())); }
}
