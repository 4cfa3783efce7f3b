/*
 * Holds what the kid has gathered: a 27-slot container plus an experience total. Items come in
 * through add or absorb, which stack them into the container and report what did not fit. handOver
 * and dropFrom send the items out and zero the experience. save and load write both under their
 * own keys, skipping empty parts, so a missing key loads as empty.
 */
package com.ralnetia.herobrinjr.work;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Everything the kid has gathered, items in one fixed container plus experience — handed over to
 * the guardian or dropped, and saved with the entity.
 */
public final class Pocket {
    public static final int SLOTS = 27;

    private final SimpleContainer items = new SimpleContainer(SLOTS);
    private int xp;

    /** Returns what does not fit. */
    public ItemStack add(ItemStack stack) {
        // An empty stack is answered with the empty stack without touching the container.
        return stack.m_41619_() ? ItemStack.f_41583_ : items.m_19173_(stack.m_41777_());
    }

    /**
     * Returns true when the whole stack fit and the entity was removed; otherwise the entity is
     * left holding the remainder and false is returned.
     */
    public boolean absorb(ItemEntity item) {
        ItemStack rest = add(item.m_32055_());
        if (rest.m_41619_()) {
            item.m_146870_();
            return true;
        }
        item.m_32045_(rest);
        return false;
    }

    public void addXp(int amount) {
        // Negative amounts are clamped to zero, so the total never drops here.
        xp += Math.max(0, amount);
    }

    public boolean isEmpty() {
        return items.m_7983_() && xp == 0;
    }

    public boolean hasItems() {
        return !items.m_7983_();
    }

    public boolean full() {
        // Full means every slot holds something, even when some of those stacks still have room.
        for (int i = 0; i < SLOTS; i++) {
            if (items.m_8020_(i).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    public int count(Item item) {
        int n = 0;
        for (int i = 0; i < SLOTS; i++) {
            if (items.m_8020_(i).m_150930_(item)) {
                n += items.m_8020_(i).m_41613_();
            }
        }
        return n;
    }

    /** The item of the largest stack aboard, for showing off the haul. */
    public Item showcase() {
        ItemStack best = ItemStack.f_41583_;
        for (int i = 0; i < SLOTS; i++) {
            ItemStack s = items.m_8020_(i);
            // The strict comparison keeps the earliest slot on ties; an empty pocket yields the
            // empty item.
            if (!s.m_41619_() && s.m_41613_() > best.m_41613_()) {
                best = s;
            }
        }
        return best.m_41619_() ? Items.f_41852_ : best.m_41720_();
    }

    public List<ItemStack> stacks() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < SLOTS; i++) {
            out.add(items.m_8020_(i));
        }
        return out;
    }

    /** "12 Cobblestone, 3 Oak Log, +2" — for the answer line after a haul. */
    public String summary(int maxKinds) {
        // LinkedHashMap keeps kinds in the order their first slot appears and adds counts across
        // slots; each kind's name comes from its first stack.
        Map<Item, Integer> counts = new LinkedHashMap<>();
        Map<Item, String> names = new LinkedHashMap<>();
        for (int i = 0; i < SLOTS; i++) {
            ItemStack s = items.m_8020_(i);
            if (!s.m_41619_()) {
                counts.merge(s.m_41720_(), s.m_41613_(), Integer::sum);
                names.putIfAbsent(s.m_41720_(), s.m_41786_().getString());
            }
        }
        List<String> parts = new ArrayList<>();
        for (Map.Entry<Item, Integer> e : counts.entrySet()) {
            // With maxKinds 2 and three kinds, the first two are listed and "+1" is appended; an
            // empty pocket gives an empty string.
            if (parts.size() == maxKinds) {
                parts.add("+" + (counts.size() - maxKinds));
                break;
            }
            parts.add(e.getValue() + " " + names.get(e.getKey()));
        }
        return String.join(", ", parts);
    }

    public void handOver(ServerPlayer guardian) {
        // Every non-empty stack goes to the guardian's inventory; the sound plays even when
        // nothing was handed over.
        for (ItemStack s : items.m_19195_()) {
            if (!s.m_41619_()) {
                guardian.m_150109_().m_150079_(s);
            }
        }
        if (xp > 0) {
            guardian.m_6756_(xp);
        }
        xp = 0;
        guardian.m_9236_().m_6263_(null, guardian.m_20185_(), guardian.m_20186_(), guardian.m_20189_(),
                SoundEvents.f_12019_, SoundSource.PLAYERS, 0.6f, 1.1f);
    }

    /** Drops every item where the entity is; the experience is lost. */
    public void dropFrom(LivingEntity e) {
        for (ItemStack s : items.m_19195_()) {
            if (!s.m_41619_()) {
                e.m_19983_(s);
            }
        }
        xp = 0;
    }

    public void save(CompoundTag tag) {
        if (hasItems()) {
            tag.m_128365_("HJPocket", items.m_7927_());
        }
        if (xp > 0) {
            tag.m_128405_("HJPocketXp", xp);
        }
    }

    public void load(CompoundTag tag) {
        // Cleared first, so a load replaces the contents instead of merging into them.
        items.m_6211_();
        if (tag.m_128441_("HJPocket")) {
            // 10 = compound tag type
            items.m_7797_(tag.m_128437_("HJPocket", 10));
        }
        // A missing key reads as zero, which matches save writing experience only when it is
        // positive.
        xp = tag.m_128451_("HJPocketXp");
    }
}
