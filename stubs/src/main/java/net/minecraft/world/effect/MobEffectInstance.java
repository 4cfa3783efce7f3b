// Stand-in for the host: MobEffectInstance — an effect applied for a number of ticks at some amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public final MobEffect effect;
    /**
     * Nothing here counts the duration down, while Minecraft's instance ticks it down itself.
     */
    public int duration;
    public final int amplifier;
    public final boolean ambient, visible;
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible;
    }
    public MobEffect m_19544_() { return effect; }
    public String toString() { return effect + " x " + (amplifier + 1) + ", duration: " + duration; }
}
