// Stand-in for the host: Mth, the game's math helpers.
package net.minecraft.util;

public class Mth {
    public static final float f_13994_ = (float) Math.PI;
    public static final float f_144830_ = (float) (Math.PI / 180.0);

    /**
     * Uses exact Math.sin here, while Minecraft reads a precomputed table, so results differ
     * slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static double m_14175_(double deg) { double d = deg % 360.0; if (d >= 180.0) d -= 360.0; if (d < -180.0) d += 360.0; return d; }
}
