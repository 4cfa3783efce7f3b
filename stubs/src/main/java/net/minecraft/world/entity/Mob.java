// Stand-in for the host: Mob — goal and target selectors, navigation and look control run each server tick, target, melee, drop chances, persistence, ambient sound.
package net.minecraft.world.entity;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    public final LookControl f_21365_ = new LookControl(this);
    public final PathNavigation f_21344_ = new PathNavigation(this);
    public final float[] dropChances = new float[EquipmentSlot.values().length];
    public int f_21364_;
    public int f_21363_;
    public LivingEntity target;
    public boolean aggressive, persistenceRequired, noAi, baby;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        Arrays.fill(dropChances, 0.085F);
        if (level != null && !level.f_46443_) m_8099_();
    }

    protected void m_8099_() { }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    // ---- the tick: ambient sound, despawn, then the selectors, navigation and look control
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && f_19796_.m_188503_(1000) < f_21363_++) {
            f_21363_ = -m_8100_();
            SoundEvent sound = m_7515_();
            if (sound != null) m_5496_(sound, 1.0F, m_6100_());
        }
    }

    public void m_8107_() {
        if (!level.f_46443_) m_6043_();
        if (!m_213877_()) super.m_8107_();
    }

    public void m_6043_() {
        if (persistenceRequired || m_8023_()) return;
        Player p = level.m_45930_(this, -1.0D);
        // Despawning here only removes a mob more than 128 blocks (squared, 16384) from the
        // nearest player; Minecraft also despawns idle mobs at random beyond 32 blocks and removes
        // monsters on peaceful.
        if (p != null && p.m_20280_(this) > 16384.0D && m_6785_(p.m_20280_(this))) m_146870_();
    }

    public boolean m_21515_() { return super.m_21515_() && !noAi; }

    public void m_6140_() {
        if (f_19797_ > 1 && (f_19797_ + f_19848_) % 2 != 0) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        f_21344_.m_7638_();
        f_21365_.m_8128_();
    }

    public LookControl m_21563_() { return f_21365_; }
    public LookControl getLookControl() { return m_21563_(); }
    public PathNavigation m_21573_() { return f_21344_; }
    public PathNavigation getNavigation() { return m_21573_(); }
    public int m_8132_() { return 40; }

    // ---- target and melee
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public boolean m_5912_() { return aggressive; }
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }

    public boolean m_7327_(Entity target) {
        // Melee here deals plain attack damage, with none of the knockback, enchantment bonus or
        // fire aspect that Minecraft adds.
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    // ---- flags and hooks the mod overrides
    public boolean m_6162_() { return baby; }
    public void m_6863_(boolean baby) { this.baby = baby; }
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21523_() { return false; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public boolean m_21525_() { return noAi; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    public boolean m_8023_() { return m_20159_(); }
    public boolean m_6573_(Player player) { return !(this instanceof Enemy); }
    protected SoundEvent m_7515_() { return null; }
    public int m_8100_() { return 80; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances[slot.ordinal()] = chance; }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return m_6084_() ? m_6071_(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void m_7625_(DamageSource source, boolean recentlyHit) {
        super.m_7625_(source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = dropChances[slot.ordinal()];
            // Equipment drops ignore curse of vanishing and looting here, and randomly dropped
            // items keep their durability, unlike in Minecraft, where they come out worn.
            if (!stack.m_41619_() && (chance > 1.0F || recentlyHit && f_19796_.m_188501_() < chance)) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    // ---- save and load
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("IsBaby", baby);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
        baby = tag.m_128471_("IsBaby");
    }
}
