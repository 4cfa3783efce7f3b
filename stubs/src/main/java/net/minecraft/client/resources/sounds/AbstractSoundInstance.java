// Stand-in for the host: AbstractSoundInstance (skeleton).
package net.minecraft.client.resources.sounds;


public class AbstractSoundInstance implements SoundInstance {
    public AbstractSoundInstance() { }
    public float f_119573_;
    public float f_119574_;
    public double f_119575_;
    public double f_119576_;
    public double f_119577_;
    public boolean f_119578_;
    public int f_119579_;
    public SoundInstance.Attenuation f_119580_;
    public boolean f_119582_;
}
