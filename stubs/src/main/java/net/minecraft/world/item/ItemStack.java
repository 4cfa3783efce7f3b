// Stand-in for the host: ItemStack — an item with a count, a damage value and an NBT tag (custom name, lore, colour...).
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    public static final ItemStack EMPTY = f_41583_;
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }
    public static ItemStack m_41712_(CompoundTag t) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(t.m_128461_("id")));
        ItemStack s = new ItemStack(item, t.m_128451_("Count"));
        if (t.m_128441_("tag")) s.tag = t.m_128469_("tag").m_6426_();
        return s;
    }
    public CompoundTag m_41739_(CompoundTag t) {
        t.m_128359_("id", m_41720_().key().toString());
        t.m_128405_("Count", m_41613_());
        if (tag != null) t.m_128365_("tag", tag.m_6426_());
        return t;
    }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { this.count = count; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    public ItemStack m_41777_() { return m_255036_(count); }
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, n);
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    public boolean m_204117_(TagKey<Item> t) { return t.contains(m_41720_()); }
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }
    public static boolean m_150942_(ItemStack a, ItemStack b) { return m_41656_(a, b) && java.util.Objects.equals(a.tag, b.tag); }
    public int m_41741_() { return m_41720_().maxStack; }
    public boolean m_41614_() { return m_41720_().m_41472_(); }
    public boolean m_41735_(BlockState s) { return m_41720_().isCorrectToolForDrops(s); }
    public boolean hasCraftingRemainingItem() { return m_41720_().remainder != null; }
    public ItemStack getCraftingRemainingItem() { return hasCraftingRemainingItem() ? new ItemStack(m_41720_().remainder) : f_41583_; }
    /**
     * This is always empty, unlike vanilla, which returns the item's default modifiers for the
     * slot, such as a sword's attack damage in the main hand.
     */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    public int m_41776_() { return m_41720_().maxDamage; }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public boolean m_41768_() { return m_41776_() > 0 && m_41773_() > 0; }
    public boolean m_41793_() { return tag != null && tag.m_128441_("Enchantments") && !tag.m_128437_("Enchantments", Tag.TAG_COMPOUND).isEmpty(); }

    public boolean m_41782_() { return tag != null; }
    public CompoundTag m_41783_() { return tag; }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public CompoundTag m_41698_(String key) {
        if (!m_41784_().m_128441_(key)) tag.m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }
    public ItemStack m_41714_(Component name) {
        if (name == null) { if (tag != null && tag.m_128441_("display")) tag.m_128469_("display").m_128473_("Name"); }
        else m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        return this;
    }
    public boolean m_41788_() { return tag != null && tag.m_128469_("display").m_128441_("Name"); }
    public Component m_41786_() {
        if (m_41788_()) {
            Component c = Component.Serializer.fromJson(tag.m_128469_("display").m_128461_("Name"));
            if (c != null) return c;
        }
        if (tag != null && m_41720_() == Items.f_42615_ && !tag.m_128461_("title").isEmpty()) return Component.m_237113_(tag.m_128461_("title"));
        return m_41720_().m_7626_(this);
    }
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
