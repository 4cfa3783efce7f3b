// Stand-in for the host: AbstractSoundInstance (a sound's id, volume, pitch, position and playback flags).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    public final ResourceLocation f_119570_;
    public float f_119573_ = 1.0F;
    public float f_119574_ = 1.0F;
    public double f_119575_;
    public double f_119576_;
    public double f_119577_;
    public boolean f_119578_;
    public int f_119579_;
    public SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    public boolean f_119582_;

    /**
     * source and random are dropped; Minecraft keeps both.
     */
    public AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        f_119570_ = event.m_11660_();
    }

    public ResourceLocation m_7904_() { return f_119570_; }
}
