// Stand-in for the host: SoundEvent (skeleton).
package net.minecraft.sounds;


public class SoundEvent {
    public SoundEvent() { }
    public static SoundEvent m_262824_(Object a0) { return null; }
}
