// Stand-in for the host: SimpleContainer — a container of a fixed number of slots.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    public final ItemStack[] items;
    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.f_41583_); }
    public SimpleContainer(ItemStack... stacks) { items = stacks.clone(); }
    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    /**
     * Stores the stack exactly as given, with no other effect; Minecraft also trims an oversized
     * stack to the container's limit and marks the container changed.
     */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack m_19173_(ItemStack stack) {
        ItemStack rest = stack.m_41777_();
        for (int i = 0; i < items.length && !rest.m_41619_(); i++) {
            if (!items[i].m_41619_() && ItemStack.m_150942_(items[i], rest)) {
                int move = Math.min(rest.m_41613_(), Math.min(m_6893_(), items[i].m_41741_()) - items[i].m_41613_());
                if (move > 0) { items[i].m_41769_(move); rest.m_41774_(move); }
            }
        }
        for (int i = 0; i < items.length && !rest.m_41619_(); i++) {
            if (items[i].m_41619_()) { items[i] = rest.m_41777_(); rest.m_41764_(0); }
        }
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }
    public List<ItemStack> m_19195_() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < items.length; i++) if (!items[i].m_41619_()) out.add(items[i]);
        Arrays.fill(items, ItemStack.f_41583_);
        return out;
    }
    public void m_7797_(ListTag list) {
        Arrays.fill(items, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) m_19173_(ItemStack.m_41712_(list.m_128728_(i)));
    }
    public ListTag m_7927_() {
        ListTag list = new ListTag();
        for (ItemStack s : items) if (!s.m_41619_()) list.add(s.m_41739_(new CompoundTag()));
        return list;
    }
}
