// Stand-in for the host: DamageTypes (skeleton).
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public class DamageTypes {
    public DamageTypes() { }
    public static ResourceKey<DamageType> f_268441_;
    public static ResourceKey<DamageType> f_268546_;
    public static ResourceKey<DamageType> f_268724_;
    public static ResourceKey<DamageType> f_286979_;
}
