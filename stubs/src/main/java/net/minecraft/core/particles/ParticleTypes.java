// Stand-in for the host: ParticleTypes (skeleton).
package net.minecraft.core.particles;


public class ParticleTypes {
    public ParticleTypes() { }
    public static SimpleParticleType f_123744_;
    public static SimpleParticleType f_123745_;
    public static SimpleParticleType f_123746_;
    public static SimpleParticleType f_123748_;
    public static SimpleParticleType f_123750_;
    public static ParticleType<ItemParticleOption> f_123752_;
    public static SimpleParticleType f_123755_;
    public static SimpleParticleType f_123758_;
    public static SimpleParticleType f_123759_;
    public static SimpleParticleType f_123760_;
    public static SimpleParticleType f_123762_;
    public static SimpleParticleType f_123766_;
    public static SimpleParticleType f_123767_;
    public static SimpleParticleType f_123789_;
    public static SimpleParticleType f_123796_;
    public static SimpleParticleType f_123797_;
    public static SimpleParticleType f_123810_;
    public static SimpleParticleType f_123812_;
    public static SimpleParticleType f_123815_;
    public static SimpleParticleType f_175827_;
}
