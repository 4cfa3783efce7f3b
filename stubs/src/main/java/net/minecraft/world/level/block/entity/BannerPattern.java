// Stand-in for the host: BannerPattern (skeleton).
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;

public class BannerPattern {
    public BannerPattern() { }
    public static class Builder {
        public Builder() { }
        public BannerPattern.Builder m_222705_(ResourceKey<BannerPattern> a0, DyeColor a1) { return null; }
        public ListTag m_58587_() { return null; }
    }
}
