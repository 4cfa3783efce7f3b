// Stand-in for the host: CommandSource (skeleton).
package net.minecraft.commands;


public interface CommandSource {
    default void m_213846_(Object a0) { }
    default void sendSystemMessage(Object a0) { m_213846_(a0); }
    default boolean m_6102_() { return false; }
    default boolean m_6999_() { return false; }
    default boolean m_7028_() { return false; }
}
