// Stand-in for the host: TickableSoundInstance (a sound the sound manager ticks every client tick until it stops).
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();

    void m_7788_();
}
