// Stand-in for the host: BannerPattern — a banner layer shape, and the builder of a banner's pattern list.
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;

public class BannerPattern {
    public final String id;
    public BannerPattern(String id) { this.id = id; }
    public String toString() { return "minecraft:" + id; }

    public static class Builder {
        public final ListTag list = new ListTag();
        public BannerPattern.Builder m_222705_(ResourceKey<BannerPattern> pattern, DyeColor color) {
            CompoundTag t = new CompoundTag();
            // Writes the key's path, where the host writes the pattern's hash name.
            t.m_128359_("Pattern", pattern.m_135782_().m_135815_());
            t.m_128405_("Color", color.m_41060_());
            list.add(t);
            return this;
        }
        public ListTag m_58587_() { return list; }
    }
}
