// Stand-in for the host: BannerPatterns (skeleton).
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceKey;

public class BannerPatterns {
    public BannerPatterns() { }
    public static ResourceKey<BannerPattern> f_222715_;
    public static ResourceKey<BannerPattern> f_222722_;
}
