// Stand-in for the host: AbstractTickableSoundInstance (skeleton).
package net.minecraft.client.resources.sounds;


public class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    public AbstractTickableSoundInstance() { }
    public void m_119609_() { }
}
