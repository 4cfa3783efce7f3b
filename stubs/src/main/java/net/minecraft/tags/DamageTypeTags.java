// Stand-in for the host: DamageTypeTags, the vanilla damage-type tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268415_ = TagKey.of(Registries.f_268580_, "is_explosion");
    public static final TagKey<DamageType> f_268549_ = TagKey.of(Registries.f_268580_, "is_fall");
    public static final TagKey<DamageType> f_268581_ = TagKey.of(Registries.f_268580_, "is_drowning");
    public static final TagKey<DamageType> f_268745_ = TagKey.of(Registries.f_268580_, "is_fire");
}
