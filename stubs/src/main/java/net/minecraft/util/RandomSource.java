// Stand-in for the host: RandomSource, the game's random number source (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

/**
 * Draws from java.util.Random and adds random(), which the game's interface lacks.
 */
public interface RandomSource {
    static RandomSource m_216327_() { return new Source(new Random()); }
    static RandomSource m_216335_(long seed) { return new Source(new Random(seed)); }
    static RandomSource create() { return m_216327_(); }
    static RandomSource create(long seed) { return m_216335_(seed); }

    Random random();
    default int m_188503_(int bound) { return random().nextInt(bound); }
    default int nextInt(int bound) { return m_188503_(bound); }
    default boolean m_188499_() { return random().nextBoolean(); }
    default float m_188501_() { return random().nextFloat(); }
    default double m_188500_() { return random().nextDouble(); }
    default double nextDouble() { return m_188500_(); }

    record Source(Random random) implements RandomSource { }
}
