// Stand-in for the host: Mth (skeleton).
package net.minecraft.util;


public class Mth {
    public Mth() { }
    public static int m_14045_(int a0, int a1, int a2) { return 0; }
    public static float m_14089_(float a0) { return 0f; }
    public static int m_14107_(double a0) { return 0; }
    public static double m_14136_(double a0, double a1) { return 0d; }
    public static double m_14175_(double a0) { return 0d; }
}
