package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.progress.HJAdvancements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractSkullBlock;

/**
 * Costume locker. The guardian can put wearable items on the kid (armour pieces, heads,
 * flowers and the like) or take her regular pieces off again. Replaced or removed pieces
 * go back to the player, and the outfit is remembered in the guardian record.
 * Holiday pieces from EasterEggs are left alone.
 */
public final class Costumes {

    /**
     * Only these four slots are dressed, undressed or saved; hand slots are never touched.
     */
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

    private Costumes() {}

    /** Where a held item is worn, or null if it is not something she would put on. */
    @Nullable
    public static EquipmentSlot slotFor(ItemStack stack) {
        if (stack.m_41619_()) return null;
        // Checked before the slot lookup, so these tags go to HEAD whatever that lookup returns.
        if (stack.m_204117_(ItemTags.f_13145_) || stack.m_204117_(ItemTags.f_13148_)) {
            return EquipmentSlot.HEAD;        // flowers go on her head
        }
        EquipmentSlot slot = LivingEntity.m_147233_(stack);
        // Slots that are not armour give null, so a held item that belongs to a hand slot is not
        // worn.
        return slot.m_20743_() == EquipmentSlot.Type.ARMOR ? slot : null;
    }

    /** Player clicked her. Returns true when the click was a costume action. */
    public static boolean onInteract(LittleHerobrineEntity kid, ServerPlayer player, ItemStack stack) {
        // A kid with no guardian never matches. Returning false lets the click fall through to
        // normal interaction.
        if (!HJConfig.COSTUMES.get() || !player.m_20148_().equals(kid.getGuardianId())) return false;
        // This item undresses her. It is checked before slotFor, so it is never worn itself.
        if (stack.m_150930_(Items.f_42574_)) {
            undress(kid, player);
            return true;
        }

        EquipmentSlot slot = slotFor(stack);
        if (slot == null) return false;

        ItemStack old = kid.m_6844_(slot);
        // Only one item is worn. The held stack loses one unless f_35937_ is set.
        ItemStack wear = stack.m_255036_(1);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        kid.m_8061_(slot, wear);
        kid.m_21409_(slot, 0.0F);                       // never dropped
        if (!old.m_41619_() && !isHolidayPiece(old)) give(player, old);
        remember(kid);

        if (kid.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123748_, kid.m_20185_(),
                    kid.m_20186_() + kid.m_20206_(), kid.m_20189_(), 8, 0.3, 0.3, 0.3, 0.0);
        }
        kid.m_5496_(SoundEvents.f_11678_, 0.8F, 1.3F);
        // The reaction category follows the worn item and slot, and the item's display name is
        // passed in.
        KidBrain.react(kid, category(wear, slot),
                Map.of("item", wear.m_41786_().getString()), null, 0, KidBrain.Priority.HIGH);
        HJAdvancements.award(player, "costume");
        return true;
    }

    /** Takes her regular pieces off; they go to the player, or drop when there is none. */
    public static boolean undress(LittleHerobrineEntity kid, @Nullable ServerPlayer player) {
        List<ItemStack> off = new ArrayList<>();
        for (EquipmentSlot slot : SLOTS) {
            ItemStack worn = kid.m_6844_(slot);
            // holiday pieces stay on
            if (!worn.m_41619_() && !isHolidayPiece(worn)) {
                kid.m_8061_(slot, ItemStack.f_41583_);
                off.add(worn);
            }
        }
        // Nothing removable (empty slots or only holiday pieces): she reacts, returns false and
        // saves nothing.
        if (off.isEmpty()) {
            KidBrain.react(kid, "costume_none", Map.of(), null, 0, KidBrain.Priority.HIGH);
            return false;
        }
        for (ItemStack piece : off) {
            // With no player, pieces are dropped from the kid.
            if (player != null) give(player, piece);
            else kid.m_19983_(piece);
        }
        remember(kid);
        kid.m_5496_(SoundEvents.f_12344_, 0.8F, 1.2F);
        KidBrain.react(kid, "costume_off", Map.of(), null, 0, KidBrain.Priority.HIGH);
        return true;
    }

    static String category(ItemStack wear, EquipmentSlot slot) {
        if (slot != EquipmentSlot.HEAD) return "costume_armor";
        if (wear.m_204117_(ItemTags.f_13145_) || wear.m_204117_(ItemTags.f_13148_))
            return "costume_flower";
        if (wear.m_150930_(Items.f_42047_) || wear.m_150930_(Items.f_42055_)) return "costume_pumpkin";
        if (wear.m_41720_() instanceof BlockItem blockItem
                && blockItem.m_40614_() instanceof AbstractSkullBlock) {
            return "costume_head";
        }
        // Any other head item: armour counts as a helmet, everything else as a head.
        return wear.m_41720_() instanceof ArmorItem ? "costume_helmet" : "costume_head";
    }

    /** Holiday pieces belong to the season, not to her wardrobe. */
    private static boolean isHolidayPiece(ItemStack stack) {
        return EasterEggs.isHolidayPiece(stack);
    }

    /** Writes her current outfit into the guardian record. */
    public static void remember(LittleHerobrineEntity kid) {
        // Nothing is saved without a guardian or outside a ServerLevel.
        if (kid.getGuardianId() == null || !(kid.m_9236_() instanceof ServerLevel level)) return;
        HJData data = HJData.get(level.m_7654_());
        CompoundTag outfit = new CompoundTag();
        for (EquipmentSlot slot : SLOTS) {
            // holiday pieces are not saved as part of her outfit
            ItemStack worn = kid.m_6844_(slot);
            if (!worn.m_41619_() && !isHolidayPiece(worn))
                outfit.m_128365_(slot.m_20751_(), worn.m_41739_(new CompoundTag()));
        }
        // Replaces the whole saved outfit rather than merging it.
        data.guardian(kid.getGuardianId()).costume = outfit;
        data.m_77762_();
    }

    /** Puts a remembered outfit back on the kid. */
    public static void apply(LittleHerobrineEntity kid, HJData.Guardian guardian) {
        if (guardian.costume.m_128456_()) return;
        for (EquipmentSlot slot : SLOTS) {
            if (guardian.costume.m_128441_(slot.m_20751_())) {
                // Slots with no saved key keep their current piece, and entries that load as empty
                // are skipped.
                ItemStack worn = ItemStack.m_41712_(guardian.costume.m_128469_(slot.m_20751_()));
                if (!worn.m_41619_()) {
                    kid.m_8061_(slot, worn);
                    kid.m_21409_(slot, 0.0F);
                }
            }
        }
    }

    /**
     * Unlike remember, this lists holiday pieces too. Returns null when nothing is worn.
     */
    @Nullable
    public static String describe(LittleHerobrineEntity kid) {
        List<String> worn = new ArrayList<>();
        for (EquipmentSlot slot : SLOTS) {
            ItemStack piece = kid.m_6844_(slot);
            if (!piece.m_41619_()) worn.add(piece.m_41786_().getString());
        }
        return worn.isEmpty() ? null : String.join(", ", worn);
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // When the inventory add returns false, the stack goes to m_36176_ instead, so it is not
        // lost.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.5F, 1.2F);
    }
}
