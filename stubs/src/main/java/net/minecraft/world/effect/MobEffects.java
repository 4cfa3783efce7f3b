// Stand-in for the host: MobEffects (skeleton).
package net.minecraft.world.effect;


public class MobEffects {
    public MobEffects() { }
    public static MobEffect f_19597_;
    public static MobEffect f_19602_;
    public static MobEffect f_19605_;
    public static MobEffect f_19610_;
    public static MobEffect f_19611_;
    public static MobEffect f_19617_;
    public static MobEffect f_19619_;
    public static MobEffect f_216964_;
}
