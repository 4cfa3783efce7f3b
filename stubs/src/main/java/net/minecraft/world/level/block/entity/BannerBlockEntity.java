// Stand-in for the host: BannerBlockEntity (skeleton).
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

public class BannerBlockEntity extends BlockEntity {
    public BannerBlockEntity() { }
    public List<Pair<Holder<BannerPattern>,DyeColor>> m_58508_() { return null; }
}
