// Stand-in for the host: LivingEntity — health from attributes, hurt (LivingHurtEvent) and death (LivingDeathEvent, loot rule, LivingDropsEvent), equipment, effects (ticking down: hunger, regeneration), AI step and movement.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    /**
     * Death drops come from this fixed table, keyed by the kind's path, not from Minecraft's loot
     * tables, so a kind missing here, such as the iron golem, drops nothing of its own.
     */
    public static final Map<String, String[]> LOOT = Map.of("zombie", new String[]{"rotten_flesh"}, "husk", new String[]{"rotten_flesh"},
            "cow", new String[]{"beef", "leather"}, "sheep", new String[]{"mutton"}, "chicken", new String[]{"chicken", "feather"},
            "pig", new String[]{"porkchop"}, "skeleton", new String[]{"bone", "arrow"}, "creeper", new String[]{"gunpowder"},
            "spider", new String[]{"string"});
    public final AttributeSupplier attributes;
    public float health;
    public float f_20883_;
    public float f_20885_;
    public final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    public LivingEntity lastHurtByMob;
    public int lastHurtByMobTimestamp;
    public int lastHurtByPlayerTime;
    public float lastHurt;
    public boolean dead;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = supplier != null ? supplier : m_21183_().m_22265_();
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22278_, 0.0D)
                .m_22268_(Attributes.f_22279_, 0.7D).m_22268_(Attributes.f_22284_, 0.0D);
    }

    public double m_21133_(Attribute attribute) { return attributes.m_22245_(attribute); }
    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public int m_21230_() { return (int) m_21133_(Attributes.f_22284_); }
    public boolean m_21224_() { return health <= 0.0F; }
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    public float scale() { return m_6162_() ? 0.5F : 1.0F; }
    public double gravity() { return 0.08D; }
    public boolean m_6162_() { return false; }
    public boolean m_6087_() { return !m_213877_(); }
    public boolean m_6094_() { return m_6084_() && !m_5833_(); }
    protected boolean m_6125_() { return m_21224_(); }
    public boolean m_6040_() { return false; }
    public float m_6100_() { return (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + (m_6162_() ? 1.5F : 1.0F); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }
    /**
     * Swinging does nothing here; in Minecraft it starts the arm swing and tells watching clients.
     */
    public void m_6674_(InteractionHand hand) { }
    public void swing(InteractionHand hand) { m_6674_(hand); }
    public void m_7938_(Entity taken, int count) { }
    public void m_6135_() {
        m_20256_(new Vec3(f_19826_.f_82479_, 0.42D, f_19826_.f_82481_));
        f_19861_ = false;
        f_19812_ = true;
    }

    // ---- the tick: effects, AI, movement, pushing
    public void m_8119_() {
        m_6075_();
        tickEffects();
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        if (!m_213877_()) m_8107_();
    }

    public void m_8107_() {
        boolean ai = !m_6125_() && m_21515_();
        if (ai) m_6140_();
        if (f_19824_ == null && (ai || m_21224_())) travel();
        if (!ai || this instanceof Player) return;
        for (Entity e : level.m_45933_(this, m_20191_())) if (e.m_6094_() && !(e instanceof Player)) m_7324_(e);
    }

    // each effect does its work on its ticks (hunger tires a player, regeneration heals) and runs out
    public void tickEffects() {
        // Only hunger and regeneration act here, and other effects just count down, while in
        // Minecraft poison, wither and the rest act too; regeneration heals 1 every 50 >>
        // amplifier ticks, so amplifier 1 heals every 25.
        for (MobEffectInstance e : new ArrayList<>(effects.values())) {
            int every = 50 >> e.amplifier;
            if (e.effect == MobEffects.HUNGER && this instanceof Player p && !p.f_36077_.f_35934_) p.f_36095_.exhaust(0.005F * (e.amplifier + 1));
            if (e.effect == MobEffects.f_19605_ && (every == 0 || e.duration % every == 0) && health < m_21233_()) m_21153_(health + 1.0F);
            if (--e.duration <= 0) effects.remove(e.effect);
        }
    }

    public boolean m_21515_() { return !level.f_46443_; }

    public void m_6140_() { }

    protected void m_7324_(Entity e) { e.m_7334_(this); }

    // ---- sight and targets
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != level) return false;
        Vec3 from = m_146892_(), to = e.m_146892_();
        return from.m_82554_(to) <= 128.0D
                && level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    public boolean m_142066_() { return !invulnerable && m_6084_() && !m_5833_(); }
    public boolean m_6779_(LivingEntity target) { return target.m_142066_(); }
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(LivingEntity by) {
        lastHurtByMob = by;
        lastHurtByMobTimestamp = f_19797_;
    }

    public boolean m_7327_(Entity target) { return false; }

    // ---- equipment
    public static EquipmentSlot m_147233_(ItemStack stack) {
        // The slot is guessed from the ending of the item id here, where Minecraft asks the item
        // itself; armour with an unlisted ending falls to the main hand.
        String id = String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        if (id.endsWith("_helmet") || id.endsWith("_head") || id.endsWith("_skull") || id.endsWith(":carved_pumpkin")) return EquipmentSlot.HEAD;
        if (id.endsWith("_chestplate") || id.endsWith(":elytra")) return EquipmentSlot.CHEST;
        if (id.endsWith("_leggings")) return EquipmentSlot.LEGS;
        if (id.endsWith("_boots")) return EquipmentSlot.FEET;
        return id.endsWith(":shield") ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    // ---- effects
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    // ---- damage and death
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || level.f_46443_ || m_21224_()) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            float more = amount - lastHurt;
            lastHurt = amount;
            amount = more;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
        }
        Entity by = source.m_7639_();
        if (by instanceof LivingEntity living) m_6703_(living);
        if (by instanceof Player) lastHurtByPlayerTime = 100;
        // No armour, enchantment protection, shield blocking or absorption is applied here, and no
        // attack event is posted first; what the hurt event leaves comes straight off health.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (!MinecraftForge.EVENT_BUS.post(event) && event.getAmount() > 0) m_21153_(health - event.getAmount());
        f_19864_ = true;
        if (m_21224_()) m_6667_(source);
        return true;
    }

    public void m_6074_() {
        m_6469_(m_269291_().genericKill(), Float.MAX_VALUE);
    }

    public void m_6088_() {
        m_6469_(m_269291_().fellOutOfWorld(), 4.0F);
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || m_213877_() || dead) return;
        dead = true;
        Entity killer = source.m_7639_();
        if (level instanceof ServerLevel sl && (killer == null || killer.m_214076_(sl, this))) {
            captureDrops = new ArrayList<>();
            m_7625_(source, lastHurtByPlayerTime > 0);
            m_5907_();
            Collection<ItemEntity> drops = captureDrops;
            captureDrops = null;
            if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) drops.forEach(level::m_7967_);
        }
        // Non-players are removed at once here and drop no experience; in Minecraft the body stays
        // for the 20 ticks of its death animation first.
        if (!(this instanceof Player)) m_142687_(Entity.RemovalReason.KILLED);
    }

    public void m_7625_(DamageSource source, boolean recentlyHit) {
        String[] loot = LOOT.get(String.valueOf(EntityType.m_20613_(f_19847_)).replace("minecraft:", ""));
        if (loot == null) return;
        // The first item drops 1 or 2, each later one 0 to 2; recentlyHit and looting play no
        // part, unlike in Minecraft's loot tables.
        for (int i = 0; i < loot.length; i++) dropItem(loot[i], i == 0 ? 1 + f_19796_.m_188503_(2) : f_19796_.m_188503_(3));
    }

    public static Item item(String id) {
        Item air = Items.f_41852_, item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", id));
        return item == air ? null : item;
    }

    public void dropItem(String id, int count) {
        if (count > 0 && item(id) != null) m_19983_(new ItemStack(item(id), count));
    }

    protected void m_5907_() { }

    // ---- save and load
    public void m_7380_(CompoundTag tag) {
        // Active effects are not saved here, unlike in Minecraft; equipment is one list in slot
        // order, which load reads back by index.
        tag.m_128350_("Health", health);
        ListTag items = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) items.add(m_6844_(slot).m_41739_(new CompoundTag()));
        tag.m_128365_("Equipment", items);
    }

    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.getFloat("Health");
        ListTag items = tag.m_128437_("Equipment", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size() && i < EquipmentSlot.values().length; i++) equipment.put(EquipmentSlot.values()[i], ItemStack.m_41712_(items.m_128728_(i)));
    }
}
