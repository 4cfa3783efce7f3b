// Stand-in for the host: ItemStack (skeleton).
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.block.state.BlockState;

public class ItemStack {
    public ItemStack() { }
    public ItemStack(Item a0, int a1) { }
    public static ItemStack f_41583_;
    public ItemStack getCraftingRemainingItem() { return null; }
    public boolean hasCraftingRemainingItem() { return false; }
    public boolean m_150930_(Item a0) { return false; }
    public boolean m_204117_(TagKey<Item> a0) { return false; }
    public ItemStack m_255036_(int a0) { return null; }
    public int m_41613_() { return 0; }
    public boolean m_41614_() { return false; }
    public boolean m_41619_() { return false; }
    public boolean isEmpty() { return m_41619_(); }
    public Multimap<Attribute,AttributeModifier> m_41638_(EquipmentSlot a0) { return null; }
    public CompoundTag m_41698_(String a0) { return null; }
    public static ItemStack m_41712_(CompoundTag a0) { return null; }
    public ItemStack m_41714_(MutableComponent a0) { return null; }
    public Item m_41720_() { return null; }
    public boolean m_41735_(BlockState a0) { return false; }
    public CompoundTag m_41739_(CompoundTag a0) { return null; }
    public int m_41741_() { return 0; }
    public void m_41764_(int a0) { }
    public boolean m_41768_() { return false; }
    public void m_41774_(int a0) { }
    public ItemStack m_41777_() { return null; }
    public boolean m_41782_() { return false; }
    public CompoundTag m_41783_() { return null; }
    public CompoundTag m_41784_() { return null; }
    public Component m_41786_() { return null; }
    public boolean m_41788_() { return false; }
    public boolean m_41793_() { return false; }
}
