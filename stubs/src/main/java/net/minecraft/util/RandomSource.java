// Stand-in for the host: RandomSource, the game's random number source (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Source(new Random()); }
    static RandomSource m_216335_(long seed) { return new Source(new Random(seed)); }
    static RandomSource create() { return m_216327_(); }
    static RandomSource create(long seed) { return m_216335_(seed); }
    static RandomSource m_216343_() { return m_216327_(); }
    static RandomSource m_216337_() { return m_216327_(); }

    Random random();
    default RandomSource m_213769_() { return new Source(new Random(random().nextLong())); }
    default void m_188584_(long seed) { random().setSeed(seed); }
    default int m_188502_() { return random().nextInt(); }
    default int m_188503_(int bound) { return random().nextInt(bound); }
    default int nextInt(int bound) { return m_188503_(bound); }
    default int m_216332_(int min, int max) { return min >= max ? min : min + m_188503_(max - min); }
    default int m_216339_(int min, int max) { return min + m_188503_(max - min + 1); }
    default long m_188505_() { return random().nextLong(); }
    default boolean m_188499_() { return random().nextBoolean(); }
    default float m_188501_() { return random().nextFloat(); }
    default double m_188500_() { return random().nextDouble(); }
    default double nextDouble() { return m_188500_(); }
    default double m_188583_() { return random().nextGaussian(); }
    default double m_216328_(double mean, double spread) { return mean + spread * (m_188500_() - m_188500_()); }

    record Source(Random random) implements RandomSource { }
}
