// Stand-in for the host: SoundInstance (skeleton).
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource m_235150_() { return null; }
    public enum Attenuation {
        LINEAR, NONE;
    }
}
