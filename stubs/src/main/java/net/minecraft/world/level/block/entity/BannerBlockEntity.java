// Stand-in for the host: BannerBlockEntity — a banner's pattern layers (loaded from the "Patterns" list).
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockState;

public class BannerBlockEntity extends BlockEntity {
    public DyeColor base = DyeColor.WHITE;
    public ListTag patterns = new ListTag();
    public BannerBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
    public void m_142466_(CompoundTag tag) { patterns = tag.m_128437_("Patterns", Tag.TAG_COMPOUND); }
    public List<Pair<Holder<BannerPattern>, DyeColor>> m_58508_() {
        List<Pair<Holder<BannerPattern>, DyeColor>> out = new ArrayList<>();
        out.add(Pair.of(Holder.m_205709_(new BannerPattern("base")), base));
        for (int i = 0; i < patterns.size(); i++) {
            CompoundTag t = patterns.m_128728_(i);
            // Keeps every id as it is, where the host looks up each hash name and skips unknown
            // ones.
            out.add(Pair.of(Holder.m_205709_(new BannerPattern(t.m_128461_("Pattern"))), DyeColor.m_41053_(t.m_128451_("Color"))));
        }
        return out;
    }
}
