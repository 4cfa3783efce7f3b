// Stand-in for the host: BiomeTags, the vanilla biome tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public static final TagKey<Biome> f_207603_ = TagKey.of(Registries.f_256952_, "is_ocean");
    public static final TagKey<Biome> f_207604_ = TagKey.of(Registries.f_256952_, "is_beach");
    public static final TagKey<Biome> f_207605_ = TagKey.of(Registries.f_256952_, "is_river");
}
