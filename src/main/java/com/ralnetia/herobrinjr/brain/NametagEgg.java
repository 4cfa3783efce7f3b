package com.ralnetia.herobrinjr.brain;

import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.util.Scheduler;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The nametag easter egg: the kid removes his nametag and throws it away. */
public final class NametagEgg {

    /** Marks the thrown tag with the kid's UUID. */
    public static final String TAG_KEY = "herobrinjr_kid";

    private NametagEgg() {}

    /**
     * Starts the removal sequence. The stock line is only spoken when the AI
     * has not already spoken.
     */
    public static void start(LittleHerobrineEntity kid, @Nullable ServerPlayer toward, boolean aiAlreadySpoke) {
        // Public calls always begin at attempt 0.
        start(kid, toward, aiAlreadySpoke, 0);
    }

    private static void start(LittleHerobrineEntity kid, @Nullable ServerPlayer toward, boolean aiAlreadySpoke,
                              int attempt) {
        // A kid that is busy removing or has been removed ignores the call, so repeated triggers
        // never overlap.
        if (kid.isNametagBusy() || kid.m_213877_()) return;
        // While hunting, retry later (a bounded number of times).
        if (kid.isHunting() && attempt < 15) {
            // Retries every 40 ticks. After 15 retries (600 ticks, 30 seconds at 20 ticks per
            // second) the removal goes ahead even while hunting.
            Scheduler.schedule(40, () -> start(kid, toward, aiAlreadySpoke, attempt + 1));
            return;
        }
        if (kid.isNametagGone()) {
            // The tag is already gone: only acknowledge, never start again.
            if (!aiAlreadySpoke) {
                KidBrain.react(kid, "nametag_already_gone", Map.of(), null, 0.0D, KidBrain.Priority.HIGH);
            }
            return;
        }
        if (!aiAlreadySpoke) {
            KidBrain.react(kid, "nametag_remove", Map.of(), null, 0.0D, KidBrain.Priority.HIGH);
        }
        // The stock line is sent before the removal starts, so speech comes first.
        kid.startNametagRemoval(toward);
    }

    /** Renamed again while hidden: a stock line, rate-limited per kid. */
    public static void onRenamedWhileHidden(LittleHerobrineEntity kid) {
        // At most one line per 600-unit cooldown window for this kid and key.
        if (!KidBrain.cooldown(kid, "nametag_renamed", 600)) return;
        KidBrain.react(kid, "nametag_renamed_hidden", Map.of(), null, 0.0D, KidBrain.Priority.HIGH);
    }

    /** A red nametag with the kid's name, a lore line and his UUID. */
    public static ItemStack thrownTag(LittleHerobrineEntity kid) {
        ItemStack stack = new ItemStack(Items.f_42656_);
        stack.m_41714_(Component.m_237113_(kid.kidName()).m_130940_(ChatFormatting.RED));
        ListTag lore = new ListTag();
        // Lore entries are stored as serialised text strings in display.Lore, translated on the
        // client.
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237115_("herobrinjr.item.kid_nametag.lore")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC))));
        stack.m_41698_("display").m_128365_("Lore", lore);
        // The UUID lets the thrown tag be traced to this kid. TAG_KEY must match wherever it is
        // read back.
        stack.m_41784_().m_128362_(TAG_KEY, kid.m_20148_());
        return stack;
    }
}
