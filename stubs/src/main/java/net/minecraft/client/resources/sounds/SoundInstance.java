// Stand-in for the host: SoundInstance (a sound to play, with Forge's getStream patch: null means a plain sound, not a stream).
package net.minecraft.client.resources.sounds;

import java.util.concurrent.CompletableFuture;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation m_7904_();

    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    default CompletableFuture<AudioStream> getStream(SoundBufferLibrary soundBuffers, Sound sound, boolean looping) { return null; }

    public enum Attenuation {
        NONE, LINEAR
    }
}
