// Stand-in for the host: Position, anything with double x/y/z.
package net.minecraft.core;

public interface Position {
    double m_7096_();
    double m_7098_();
    double m_7094_();
}
