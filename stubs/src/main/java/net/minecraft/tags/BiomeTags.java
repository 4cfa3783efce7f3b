// Stand-in for the host: BiomeTags (skeleton).
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public BiomeTags() { }
    public static TagKey<Biome> f_207603_;
    public static TagKey<Biome> f_207604_;
    public static TagKey<Biome> f_207605_;
}
