// Stand-in for the host: SoundManager (skeleton).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public SoundManager() { }
    public void m_120367_(SoundInstance a0) { }
    public void m_120399_(SoundInstance a0) { }
    public boolean m_120403_(SoundInstance a0) { return false; }
}
