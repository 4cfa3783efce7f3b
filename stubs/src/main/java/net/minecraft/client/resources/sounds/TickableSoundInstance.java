// Stand-in for the host: TickableSoundInstance (skeleton).
package net.minecraft.client.resources.sounds;


public interface TickableSoundInstance {
    default void m_7788_() { }
}
