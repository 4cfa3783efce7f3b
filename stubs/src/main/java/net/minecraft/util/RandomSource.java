// Stand-in for the host: RandomSource (skeleton).
package net.minecraft.util;


public class RandomSource {
    public RandomSource() { }
    public boolean m_188499_() { return false; }
    public double m_188500_() { return 0d; }
    public double nextDouble() { return m_188500_(); }
    public float m_188501_() { return 0f; }
    public int m_188503_(int a0) { return 0; }
    public int nextInt(int a0) { return m_188503_(a0); }
}
