// Stand-in for the host: CommandSource, where a command's feedback goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /**
     * These defaults drop every message and accept nothing; Minecraft leaves them abstract.
     */
    default void m_213846_(Component message) { }
    default void sendSystemMessage(Component message) { m_213846_(message); }
    default boolean m_6999_() { return false; }
    default boolean m_7028_() { return false; }
    default boolean m_6102_() { return false; }
}
