// Stand-in for the host: Biome — the flat world has one biome, plains.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biome {
    /**
     * This Biome is empty; Minecraft's carries climate and effects.
     */
    public static final Holder<Biome> PLAINS = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains")), new Biome());
}
