// Stand-in for the host: BannerPatterns — the keys of the vanilla banner patterns the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BannerPatterns {
    public static final ResourceKey<BannerPattern> f_222715_ = key("circle"), f_222722_ = key("stripe_middle");
    private static ResourceKey<BannerPattern> key(String id) { return ResourceKey.m_135785_(Registries.f_256969_, new ResourceLocation("minecraft", id)); }
}
