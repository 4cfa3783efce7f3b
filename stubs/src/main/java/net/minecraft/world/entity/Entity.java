// Stand-in for the host: Entity — position, rotation, motion with gravity and block collision, riding, names, tags, synched and persistent data, save/load (tags included) and removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class Entity implements Nameable, CommandSource {
    public static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    public final EntityType<?> f_19847_;
    public Level level;
    public int f_19848_ = ENTITY_COUNTER.incrementAndGet();
    public UUID f_19820_ = UUID.randomUUID();
    public double x, y, z;
    public float f_19857_, f_19858_;
    public Vec3 f_19826_ = Vec3.f_82478_;
    public boolean f_19861_, noGravity, invulnerable, invisible, shiftKeyDown, customNameVisible;
    public Entity.RemovalReason removalReason;
    public Component customName;
    public final Set<String> f_19843_ = new HashSet<>();
    public CompoundTag persistentData;
    public final List<Entity> f_19823_ = new ArrayList<>();
    public Entity f_19824_;
    public Collection<ItemEntity> captureDrops;
    public final SynchedEntityData f_19804_;
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public float f_19789_;
    public int f_19802_;
    public boolean f_19812_;
    public boolean f_19864_;

    public Entity(EntityType<?> type, Level level) {
        this.f_19847_ = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    protected void m_8097_() { }

    // ---- the tick: riding, the void (motion is each subclass's: travel)
    public void m_8119_() { m_6075_(); }

    /**
     * Only the tick counter, the cooldown, riding and the void check run here; Minecraft's base
     * tick also handles fire, fluids and portals, and places riders in a separate riding step.
     */
    public void m_6075_() {
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        if (f_19824_ != null) {
            if (f_19824_.m_213877_()) m_8127_();
            else m_6034_(f_19824_.x, f_19824_.y + f_19824_.m_6048_(), f_19824_.z);
        }
        if (y < level.m_141937_() - 64) m_6088_();
    }

    public void m_6088_() { m_146870_(); }

    public double gravity() { return 0.04D; }

    public void travel() {
        Vec3 v = f_19826_;
        if (v == Vec3.f_82478_ && (noGravity || f_19861_ && solidAt(m_146903_(), (int) Math.floor(y - 1.0E-3), m_146907_()))) return;
        boolean water = m_20069_();
        if (!noGravity) v = v.m_82520_(0, water ? -0.02 : -gravity(), 0);
        move(v.f_82479_, v.f_82480_, v.f_82481_);
        // Ground drag is fixed here, while Minecraft scales it by the friction of the block
        // underfoot, so ice and slime slow an entity like any other block.
        double drag = water ? 0.8 : f_19861_ ? 0.546 : 0.91;
        double vy = f_19861_ && v.f_82480_ < 0 ? 0 : v.f_82480_ * 0.98;
        f_19826_ = Math.abs(v.f_82479_ * drag) < 0.003 && Math.abs(v.f_82481_ * drag) < 0.003 && vy == 0 ? Vec3.f_82478_ : new Vec3(v.f_82479_ * drag, vy, v.f_82481_ * drag);
    }

    public boolean solidAt(int bx, int by, int bz) {
        BlockPos p = new BlockPos(bx, by, bz);
        BlockState s = level.m_8055_(p);
        return s != null && !s.m_60812_(level, p).m_83281_();
    }

    public boolean fits(double nx, double ny, double nz) {
        int top = (int) Math.floor(ny + Math.max(m_20206_(), 0.1) - 1.0E-3);
        for (int by = (int) Math.floor(ny + 1.0E-3); by <= top; by++) if (solidAt((int) Math.floor(nx), by, (int) Math.floor(nz))) return false;
        return true;
    }

    /**
     * Only the block column at the entity's position is tested, not its full box as in Minecraft,
     * and a blocked sideways step is dropped whole instead of sliding along the wall.
     */
    public void move(double dx, double dy, double dz) {
        if ((dx != 0 || dz != 0) && !fits(x + dx, y, z + dz)) {
            dx = dz = 0;
        }
        double ny = y + dy;
        if (dy < 0) {
            for (int by = (int) Math.floor(y - 1.0E-3); by >= (int) Math.floor(ny); by--) {
                if (solidAt((int) Math.floor(x + dx), by, (int) Math.floor(z + dz))) {
                    ny = by + 1;
                    break;
                }
            }
            f_19861_ = ny > y + dy;
            if (f_19861_) f_19789_ = 0;
            else f_19789_ -= (float) dy;
        } else if (dy > 0) {
            f_19861_ = false;
            if (!fits(x + dx, ny, z + dz)) ny = Math.floor(ny + m_20206_()) - m_20206_();
            ny = Math.max(ny, y);
        } else f_19861_ = solidAt((int) Math.floor(x + dx), (int) Math.floor(y - 1.0E-3), (int) Math.floor(z + dz));
        m_6034_(x + dx, ny, z + dz);
    }

    public boolean walk(double dx, double dz) {
        double nx = x + dx, nz = z + dz, ny = y;
        if (!fits(nx, ny, nz)) {
            if (!fits(nx, Math.floor(ny) + 1, nz) || !fits(x, Math.floor(ny) + 1, z)) return false;
            ny = Math.floor(ny) + 1;
        } else if (!noGravity && !solidAt((int) Math.floor(nx), (int) Math.floor(ny - 1.0E-3), (int) Math.floor(nz))
                && solidAt((int) Math.floor(nx), (int) Math.floor(ny - 1.0E-3) - 1, (int) Math.floor(nz))) {
            ny = Math.floor(ny - 1.0E-3);
        }
        m_6034_(nx, ny, nz);
        f_19861_ = noGravity || solidAt((int) Math.floor(nx), (int) Math.floor(ny - 1.0E-3), (int) Math.floor(nz));
        return true;
    }

    // ---- position and rotation
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_20219_(Vec3 p) { m_6034_(p.f_82479_, p.f_82480_, p.f_82481_); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19789_ = 0;
    }

    /**
     * The relative set is ignored, so every coordinate is treated as absolute, unlike Minecraft.
     */
    public boolean m_264318_(ServerLevel to, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        if (to == level) {
            m_7678_(x, y, z, yRot, xRot);
            m_5616_(yRot);
            return true;
        }
        CompoundTag saved = m_20240_(new CompoundTag());
        m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
        if (level != null) level.removeEntity(this);
        Entity moved = f_19847_.m_20615_(to);
        if (moved == null) return false;
        moved.m_20258_(saved);
        moved.m_7678_(x, y, z, yRot, xRot);
        moved.m_5616_(yRot);
        return to.m_7967_(moved);
    }

    public void m_284535_(Level level) { this.level = level; }
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public double m_20185_() { return x; }
    public double getX() { return m_20185_(); }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getZ() { return m_20189_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public BlockPos blockPosition() { return m_20183_(); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int getBlockX() { return m_146903_(); }
    public int m_146904_() { return (int) Math.floor(y); }
    public int getBlockY() { return m_146904_(); }
    public int m_146907_() { return (int) Math.floor(z); }
    public int getBlockZ() { return m_146907_(); }
    public float m_146908_() { return f_19857_; }
    public float getYRot() { return m_146908_(); }
    public void m_146922_(float yRot) { f_19857_ = yRot; }
    public void setYRot(float yRot) { m_146922_(yRot); }
    public float m_146909_() { return f_19858_; }
    public void m_146926_(float xRot) { f_19858_ = xRot; }
    public void m_5616_(float yHeadRot) { }
    public void setYHeadRot(float yHeadRot) { m_5616_(yHeadRot); }
    public Vec2 m_20155_() { return new Vec2(f_19858_, f_19857_); }

    public Vec3 m_20252_(float partial) {
        // The partial tick is ignored and the current rotation is always used, while Minecraft
        // blends the previous and current rotation by it.
        double p = Math.toRadians(f_19858_), yaw = Math.toRadians(-f_19857_);
        return new Vec3(Math.sin(yaw) * Math.cos(p), -Math.sin(p), Math.cos(yaw) * Math.cos(p));
    }

    public Vec3 m_20154_() { return m_20252_(1.0F); }
    public Vec3 m_20184_() { return f_19826_; }
    public void m_20256_(Vec3 v) { f_19826_ = v; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public boolean m_20096_() { return f_19861_; }
    public void m_6853_(boolean onGround) { f_19861_ = onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void m_183634_() { f_19789_ = 0; }

    public boolean m_20069_() {
        // Only the fluid in the entity's own block is checked, at each call, while Minecraft reads
        // a flag updated each tick from fluids touching the whole box.
        FluidState f = level.m_6425_(m_20183_());
        return !f.m_76178_() && f.is(FluidTags.WATER);
    }

    public boolean m_20077_() {
        FluidState f = level.m_6425_(m_20183_());
        // Any fluid that is not water counts here, where Minecraft checks for the lava tag.
        return !f.m_76178_() && !f.is(FluidTags.WATER);
    }

    // ---- size
    public float m_20205_() { return f_19847_.f_20536_ * scale(); }
    public float m_20206_() { return f_19847_.f_20537_ * scale(); }
    public float scale() { return 1.0F; }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public void m_6210_() { }

    public AABB m_20191_() {
        double w = m_20205_() / 2.0D;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public double m_20238_(Vec3 p) {
        double dx = x - p.f_82479_, dy = y - p.f_82480_, dz = z - p.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 p) { return m_20238_(p); }
    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }
    public double distanceToSqr(Entity e) { return m_20280_(e); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    // ---- riding
    public boolean m_7998_(Entity vehicle, boolean force) {
        // The force flag is ignored and the vehicle is never asked whether it accepts riders,
        // unlike Minecraft.
        if (vehicle == this || vehicle == f_19824_) return false;
        m_8127_();
        f_19824_ = vehicle;
        vehicle.f_19823_.add(this);
        m_6034_(vehicle.x, vehicle.y + vehicle.m_6048_(), vehicle.z);
        return true;
    }

    public void m_8127_() {
        if (f_19824_ != null) f_19824_.f_19823_.remove(this);
        f_19824_ = null;
    }

    public List<Entity> m_20197_() { return List.copyOf(f_19823_); }
    public Entity m_20202_() { return f_19824_; }
    public boolean m_20159_() { return f_19824_ != null; }
    public double m_6048_() { return m_20206_() * 0.75D; }

    // ---- identity, names, tags, flags
    public int m_19879_() { return f_19848_; }
    public UUID m_20148_() { return f_19820_; }
    public UUID getUUID() { return m_20148_(); }
    public EntityType<?> m_6095_() { return f_19847_; }
    public EntityType<?> getType() { return m_6095_(); }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(Component name) { customName = name; }
    public void setCustomName(Component name) { m_6593_(name); }
    public boolean m_6052_() { return customNameVisible; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public void setCustomNameVisible(boolean visible) { m_20340_(visible); }
    public Component m_7755_() { return customName != null ? customName : f_19847_.m_20676_(); }
    public Component getName() { return m_7755_(); }
    public Component m_5446_() { return m_7755_(); }
    public Set<String> m_19880_() { return f_19843_; }
    public boolean m_20049_(String tag) { return f_19843_.size() < 1024 && f_19843_.add(tag); }
    public boolean m_20145_() { return invisible; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    public boolean m_5833_() { return false; }
    public boolean isSpectator() { return m_5833_(); }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_7334_(Entity other) {
        double dx = other.x - x, dz = other.z - z, d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01D) return;
        d = Math.sqrt(d);
        double f = Math.min(1.0D, 1.0D / d) * 0.05D / d;
        if (f_19823_.isEmpty() && m_6094_()) m_5997_(-dx * f, 0, -dz * f);
        if (other.f_19823_.isEmpty() && other.m_6094_()) other.m_5997_(dx * f, 0, dz * f);
    }

    public void m_5997_(double dx, double dy, double dz) {
        f_19826_ = f_19826_.m_82520_(dx, dy, dz);
        f_19812_ = true;
    }

    // ---- commands, sounds, interaction, damage
    public int m_8088_() { return 0; }
    public boolean m_20310_(int level) { return m_8088_() >= level; }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), m_20155_(), level instanceof ServerLevel sl ? sl : null, m_8088_(),
                m_7755_().getString(), m_5446_(), level.m_7654_(), this);
    }

    public void m_213846_(Component message) { }
    public boolean m_6999_() { return true; }
    public boolean m_7028_() { return true; }
    public boolean m_6102_() { return true; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, x, y, z, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean m_6673_(DamageSource source) {
        // Bypassing uses two fixed damage keys rather than a tag, and Minecraft's fire-immune and
        // fall-immune cases are absent.
        return m_213877_() || invulnerable && !bypassesInvulnerability(source)
                && !(source.m_7639_() instanceof Player p && p.m_150110_().f_35937_);
    }

    public static boolean bypassesInvulnerability(DamageSource source) {
        return source.m_276093_(DamageTypes.f_286979_) || source.m_276093_(DamageTypes.f_268724_);
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean m_214076_(ServerLevel level, LivingEntity killed) { return true; }

    public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); }

    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.m_32010_(10);
        if (captureDrops != null) captureDrops.add(item);
        else level.m_7967_(item);
        return item;
    }

    // ---- removal
    public void m_142687_(Entity.RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // Riding ends for every reason here, while Minecraft leaves the vehicle only for reasons
        // that destroy the entity, though it always ejects passengers.
        m_8127_();
        for (Entity e : m_20197_()) e.m_8127_();
    }

    public void m_146870_() { m_142687_(Entity.RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    public void m_6074_() { m_142687_(Entity.RemovalReason.KILLED); }
    public boolean m_213877_() { return removalReason != null; }
    public boolean isRemoved() { return m_213877_(); }
    public Entity.RemovalReason m_146911_() { return removalReason; }
    public boolean m_6084_() { return !m_213877_(); }
    public boolean isAlive() { return m_6084_(); }
    /**
     * Any removal reason blocks saving here, while Minecraft still saves entities removed by
     * unloading.
     */
    public boolean m_142391_() { return removalReason == null && !m_20159_(); }

    // ---- save and load
    public CompoundTag m_20240_(CompoundTag tag) {
        // Position and rotation are stored under separate X, Y, Z, Yaw and Pitch keys rather than
        // Minecraft's Pos and Rotation lists, and motion, air and fire are not saved.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.m_128350_("Yaw", f_19857_);
        tag.m_128350_("Pitch", f_19858_);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", f_19861_);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        tag.m_128379_("CustomNameVisible", customNameVisible);
        ListTag tags = new ListTag();
        f_19843_.forEach(t -> tags.add(StringTag.m_129297_(t)));
        if (!tags.isEmpty()) tag.m_128365_("Tags", tags);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) { return m_20240_(tag); }

    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        f_19857_ = tag.getFloat("Yaw");
        f_19858_ = tag.getFloat("Pitch");
        f_19789_ = tag.getFloat("FallDistance");
        f_19861_ = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        customName = tag.m_128441_("CustomName") ? Component.Serializer.fromJson(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        // Loaded tags join the existing set, while Minecraft clears the set first when the key is
        // present.
        ListTag tags = tag.m_128437_("Tags", Tag.TAG_STRING);
        for (int i = 0; i < tags.size(); i++) f_19843_.add(tags.m_128778_(i));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    public void m_7380_(CompoundTag tag) { }
    public void m_7378_(CompoundTag tag) { }

    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + f_19848_ + String.format(", %.2f, %.2f, %.2f]", x, y, z);
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;
    }
}
