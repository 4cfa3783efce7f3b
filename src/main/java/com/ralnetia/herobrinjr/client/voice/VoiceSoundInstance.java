package com.ralnetia.herobrinjr.client.voice;

import com.ralnetia.herobrinjr.registry.ModSounds;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/**
 * Plays one line of TTS from a raw PCM buffer. When there is a speaking entity, the sound follows it;
 * otherwise it plays relative to the listener without falloff.
 */
public class VoiceSoundInstance extends AbstractTickableSoundInstance {

    @Nullable
    private final Entity speaker;
    private final byte[] pcm;

    public VoiceSoundInstance(@Nullable Entity speaker, byte[] pcm, float pitch, float volume) {
        // Every line uses the same VOICE event. The audio itself comes from getStream, not from a
        // sound file.
        super(ModSounds.VOICE.get(), SoundSource.VOICE, SoundInstance.m_235150_());
        this.speaker = speaker;
        this.pcm = pcm;
        this.f_119574_ = pitch;
        this.f_119573_ = volume;
        this.f_119578_ = false;
        this.f_119579_ = 0;
        if (speaker != null) {
            this.f_119580_ = Attenuation.LINEAR;   // distance falloff
            this.f_119582_ = false;
            // The starting position is set now, so the first frame already plays at the speaker
            // and not at the origin.
            follow();
        } else {
            // With no speaker, the position is fixed at the origin, and the sound plays relative
            // to the listener with no falloff.
            this.f_119580_ = Attenuation.NONE;
            this.f_119582_ = true;
            this.f_119575_ = this.f_119576_ = this.f_119577_ = 0;
        }
    }

    private void follow() {
        this.f_119575_ = speaker.m_20185_();
        this.f_119576_ = speaker.m_20188_();
        this.f_119577_ = speaker.m_20189_();
    }

    @Override
    public void m_7788_() {
        if (speaker == null) return;
        // Once m_213877_ reports true, the sound is stopped, not left playing at the last
        // position.
        if (speaker.m_213877_()) { m_119609_(); return; }
        follow();
    }

    public void silence() {
        m_119609_();
    }

    /** Hand the in-memory PCM straight to the sound engine: no decode, no temp file. */
    public CompletableFuture<AudioStream> getStream(SoundBufferLibrary buffers, Sound sound, boolean looping) {
        // The buffer is read as 22050 Hz. The looping flag is ignored, so each line plays once.
        return CompletableFuture.completedFuture(new PcmAudioStream(pcm, 22050));
    }
}
