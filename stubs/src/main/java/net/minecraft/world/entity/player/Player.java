// Stand-in for the host: Player — a player entity: game profile, inventory (its hands and armour are the inventory's), abilities, food, experience, item pickup and drop, a right click on an entity and a hit, save and load.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class Player extends LivingEntity {
    public final GameProfile f_36084_;
    public final Inventory f_36093_ = new Inventory(this);
    public final Abilities f_36077_ = new Abilities();
    public final FoodData f_36095_ = new FoodData();
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.f_36084_ = profile;
        if (profile.getId() != null) f_19820_ = profile.getId();
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    public GameProfile m_36316_() { return f_36084_; }
    public Inventory m_150109_() { return f_36093_; }
    public Inventory getInventory() { return m_150109_(); }
    public Abilities m_150110_() { return f_36077_; }
    public FoodData m_36324_() { return f_36095_; }
    public boolean m_7500_() { return f_36077_.f_35937_; }
    public Component m_7755_() { return Component.m_237113_(f_36084_.getName()); }
    public float m_20192_() { return 1.62F * scale(); }
    public boolean m_142066_() { return !f_36077_.f_35934_ && super.m_142066_(); }
    public boolean m_6673_(DamageSource source) { return super.m_6673_(source) || f_36077_.f_35934_ && !bypassesInvulnerability(source); }
    public void m_5661_(Component message, boolean actionBar) { }
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { m_6330_(sound, source, volume, pitch); }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> f_36093_.m_36056_();
            case OFFHAND -> f_36093_.f_35976_.get(0);
            default -> f_36093_.f_35975_.get(slot.ordinal() - 2);
        };
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> f_36093_.f_35974_.set(f_36093_.f_35977_, stack);
            case OFFHAND -> f_36093_.f_35976_.set(0, stack);
            default -> f_36093_.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    // a right click on an entity: Forge's EntityInteract (cancel stops it), the entity's interaction, then the held item's
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target))) return InteractionResult.PASS;
        ItemStack stack = m_21120_(hand);
        InteractionResult r = target.m_6096_(this, hand);
        if (r != InteractionResult.PASS || stack.m_41619_() || !(target instanceof LivingEntity living)) return r;
        return stack.m_41720_().interactLivingEntity(stack, this, living, hand);
    }

    // a hit: the target hurt by the player's attack damage
    public boolean attack(Entity target) {
        // Only the attack-damage attribute is applied. Vanilla's attack also adds enchantment
        // bonuses, critical hits, knockback, sweeping and the attack cooldown.
        return target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_));
    }

    public void m_8107_() {
        super.m_8107_();
        if (m_6084_() && !level.f_46443_) f_36095_.tick(this);
        if (m_6084_() && !m_5833_()) for (ItemEntity item : level.m_45976_(ItemEntity.class, m_20191_().m_82377_(1.0D, 0.5D, 1.0D))) item.m_6123_(this);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(level, x, m_20188_() - 0.3D, z, stack);
        item.m_32010_(40);
        if (traceItem) item.m_32052_(m_20148_());
        item.m_20256_(m_20154_().m_82490_(0.3D));
        level.m_7967_(item);
        return item;
    }

    public ItemEntity drop(ItemStack stack, boolean traceItem) { return m_36176_(stack, traceItem); }

    public void m_6756_(int points) {
        f_36079_ += points;
        f_36080_ += (float) points / xpNeeded();
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * xpNeeded();
            f_36078_++;
            f_36080_ /= xpNeeded();
        }
    }

    public int xpNeeded() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    // ---- save and load: the inventory's stacks by slot (0-35 main, 36-39 armour, 40 offhand) and the selected hotbar slot
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the inventory and the selected slot are saved here. Vanilla also writes experience,
        // food and abilities, so under this stub a reload loses them.
        tag.m_128365_("Inventory", ServerLevel.items(f_36093_, new CompoundTag()));
        tag.m_128405_("SelectedItemSlot", f_36093_.f_35977_);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ServerLevel.items(tag.m_128469_("Inventory"), f_36093_);
        f_36093_.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }

    /**
     * The block kind, forced and keepSpawnBlock are all ignored, and an empty spot one block
     * higher is also accepted. Vanilla uses a bed or a respawn anchor, and for any other block
     * returns empty unless forced is set and that spot and the one above are passable.
     */
    public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keepSpawnBlock) {
        for (int up = 0; up <= 1; up++) {
            BlockPos p = pos.m_6630_(up);
            if (level.m_8055_(p).m_60812_(level, p).m_83281_() && level.m_8055_(p.m_7494_()).m_60812_(level, p.m_7494_()).m_83281_())
                return Optional.of(Vec3.m_82539_(p));
        }
        return Optional.empty();
    }
}
