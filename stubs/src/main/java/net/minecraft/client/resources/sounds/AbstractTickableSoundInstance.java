// Stand-in for the host: AbstractTickableSoundInstance (a tickable sound that stops itself with stop()).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    public boolean f_119606_;

    public AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) { super(event, source, random); }

    public boolean m_7801_() { return f_119606_; }
    public void m_119609_() { f_119606_ = true; }
}
