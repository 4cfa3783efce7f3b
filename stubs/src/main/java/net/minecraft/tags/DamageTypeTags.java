// Stand-in for the host: DamageTypeTags (skeleton).
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public DamageTypeTags() { }
    public static TagKey<DamageType> f_268415_;
    public static TagKey<DamageType> f_268549_;
    public static TagKey<DamageType> f_268581_;
    public static TagKey<DamageType> f_268745_;
}
