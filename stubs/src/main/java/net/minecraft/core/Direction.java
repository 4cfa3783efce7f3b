// Stand-in for the host: Direction (skeleton).
package net.minecraft.core;


public enum Direction {
    EAST, NORTH, SOUTH, UP, WEST;
    public static Direction m_122364_(float a0) { return null; }
    public static Direction fromYRot(float a0) { return m_122364_(a0); }
    public static Direction m_122366_(double a0, int a1, double a2) { return null; }
    public static Direction m_122372_(int a0, int a1, int a2) { return null; }
    public static Direction m_122402_(String a0) { return null; }
    public Direction m_122424_() { return null; }
    public Direction getOpposite() { return m_122424_(); }
    public Direction m_122427_() { return null; }
    public Direction getClockWise() { return m_122427_(); }
    public int m_122429_() { return 0; }
    public int m_122430_() { return 0; }
    public int m_122431_() { return 0; }
    public String m_122433_() { return null; }
    public Direction.Axis m_122434_() { return null; }
    public enum Axis {
        ;
        public boolean m_122478_() { return false; }
    }
    public enum Plane {
        HORIZONTAL;
    }
}
