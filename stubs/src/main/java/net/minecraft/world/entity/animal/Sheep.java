// Stand-in for the host: Sheep — a woolly animal of a colour; shearing (Forge IForgeShearable) gives 1-3 wool, death drops mutton and wool unless sheared.
package net.minecraft.world.entity.animal;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    public DyeColor color = DyeColor.WHITE;
    public boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }
    public boolean m_29875_() { return sheared; }
    public boolean m_6220_() { return m_6084_() && !sheared && !m_6162_(); }
    /**
     * The game also returns false on the client side, while the stub checks only readiness.
     */
    public boolean isShearable(ItemStack tool, Level level, BlockPos pos) { return m_6220_(); }

    public List<ItemStack> onSheared(Player player, ItemStack tool, Level level, BlockPos pos, int fortune) {
        List<ItemStack> wool = new ArrayList<>();
        if (level.f_46443_ || !m_6220_()) return wool;
        // No shear sound or game event here, unlike the game.
        sheared = true;
        Item item = item(color.m_41065_() + "_wool");
        for (int i = 1 + f_19796_.m_188503_(3); item != null && i > 0; i--) wool.add(new ItemStack(item));
        return wool;
    }

    public void m_7625_(DamageSource source, boolean recentlyHit) {
        super.m_7625_(source, recentlyHit);
        if (!sheared) dropItem(color.m_41065_() + "_wool", 1);
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Sheared", sheared);
        // The game stores Color as a byte.
        tag.m_128405_("Color", color.m_41060_());
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        sheared = tag.m_128471_("Sheared");
        color = DyeColor.m_41053_(tag.m_128451_("Color"));
    }
}
