// Stand-in for the host: CropBlock — a crop on farmland that is ripe at its top age.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty f_52244_ = BlockStateProperties.AGE_7;
    public final IntegerProperty age;
    public ItemLike produce;
    public CropBlock(IntegerProperty age) { this.age = age; prop(age, 0).plant().survive(FARMLAND); }
    public boolean m_52307_(BlockState s) { return s.m_61143_(age) >= age.max; }
    /**
     * Drops are worked out in code here, where the host takes them from loot tables.
     */
    public List<ItemStack> drops(BlockState s, ItemStack tool) {
        List<ItemStack> out = new ArrayList<>();
        int extra = m_52307_(s) ? ThreadLocalRandom.current().nextInt(4) : 0;
        if (m_52307_(s) && produce != null) out.add(new ItemStack(produce, 1));
        out.add(new ItemStack(m_5456_(), produce == null ? 1 + extra : Math.max(1, extra)));
        return out;
    }
}
