// Stand-in for the host: Item — an item type: stack size, durability, food value, tool kind and tier, crafting remainder, and what a right click with it does.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static final List<Item> BY_ID = new ArrayList<>();
    public final int id, maxStack, maxDamage, nutrition, tier;
    public final Item remainder;
    public final String tool;

    public Item(Item.Properties p) {
        Object air = Items.f_41852_;
        maxStack = p.maxStack; maxDamage = p.maxDamage; nutrition = p.nutrition; tier = p.tier; remainder = p.remainder; tool = p.tool;
        id = BY_ID.size();
        BY_ID.add(this);
    }
    public static Item m_41445_(int id) { return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : BY_ID.get(0); }
    public static int m_41393_(Item item) { return item == null ? 0 : item.id; }
    public Item m_5456_() { return this; }
    public ResourceLocation key() { return BuiltInRegistries.f_257033_.m_7981_(this); }
    public String m_5524_() { ResourceLocation k = key(); return "item." + k.m_135827_() + "." + k.m_135815_(); }
    public Component m_41466_() { return Block.name(m_5524_(), key()); }
    public Component m_7626_(ItemStack stack) { return m_41466_(); }
    public boolean m_41472_() { return nutrition > 0; }
    /**
     * Vanilla's base Item always returns false here and leaves tool checks to tool subclasses and
     * block tags. This stub instead compares the tool kind string and the tier number with the
     * block's.
     */
    public boolean isCorrectToolForDrops(BlockState s) { return tool != null && tool.equals(s.m_60734_().tool) && tier >= s.m_60734_().tier; }
    // a right click with it on a block whose own use passed, and on a living entity whose interaction passed
    public InteractionResult useOn(Player player, InteractionHand hand, BlockPos pos) { return InteractionResult.PASS; }
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    public String toString() { return key().m_135815_(); }

    public static class Properties {
        public int maxStack = 64, maxDamage, nutrition, tier;
        public Item remainder;
        public String tool;
        public Properties m_41487_(int size) { maxStack = size; return this; }
        public Properties m_41503_(int damage) { maxDamage = damage; maxStack = 1; return this; }
        public Properties m_41495_(Item item) { remainder = item; return this; }
        public Properties food(int nutrition) { this.nutrition = nutrition; return this; }
        public Properties tool(String kind, int tier, int damage) { tool = kind; this.tier = tier; return m_41503_(damage); }
    }
}
