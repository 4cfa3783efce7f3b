// Stand-in for the host: FluidTags, the vanilla fluid tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    public static final TagKey<Fluid> f_13131_ = TagKey.of(Registries.f_256808_, "water");
    public static final TagKey<Fluid> WATER = f_13131_;
}
