// Stand-in for the host: Inventory — a player's 36 main slots (0-8 the hotbar), 4 armour slots and the offhand, with the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public final List<NonNullList<ItemStack>> f_35979_ = List.of(f_35974_, f_35975_, f_35976_);
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public int m_6643_() { return 41; }

    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> part : f_35979_) {
            if (slot < part.size()) return part.get(slot);
            slot -= part.size();
        }
        return ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> part : f_35979_) {
            if (slot < part.size()) { part.set(slot, stack); return; }
            slot -= part.size();
        }
    }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    /**
     * Only the main slots are searched, merging from slot 0 upward. Vanilla first tries the
     * selected hotbar slot and then the offhand before the other slots.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack in = f_35974_.get(i);
                if (pass == 0 && !in.m_41619_() && ItemStack.m_150942_(in, stack) && in.m_41613_() < in.m_41741_()) {
                    int n = Math.min(stack.m_41613_(), in.m_41741_() - in.m_41613_());
                    in.m_41769_(n);
                    stack.m_41774_(n);
                } else if (pass == 1 && in.m_41619_()) {
                    int n = Math.min(stack.m_41613_(), stack.m_41741_());
                    f_35974_.set(i, stack.m_255036_(n));
                    stack.m_41774_(n);
                }
            }
        }
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) stack.m_41764_(0);
        return stack.m_41613_() < before;
    }

    public boolean add(ItemStack stack) { return m_36054_(stack); }

    public void m_150079_(ItemStack stack) {
        m_36054_(stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }
}
