package com.ralnetia.herobrinjr.entity;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.brain.NametagEgg;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.goal.DefendGuardianGoal;
import com.ralnetia.herobrinjr.entity.goal.FollowGuardianGoal;
import com.ralnetia.herobrinjr.entity.goal.WorkGoal;
import com.ralnetia.herobrinjr.fun.Birthday;
import com.ralnetia.herobrinjr.fun.Costumes;
import com.ralnetia.herobrinjr.fun.EasterEggs;
import com.ralnetia.herobrinjr.fun.HalloweenEvent;
import com.ralnetia.herobrinjr.fun.HideAndSeek;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.horror.HorrorPlay;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.school.Homework;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.util.Scheduler;
import com.ralnetia.herobrinjr.util.Sight;
import com.ralnetia.herobrinjr.work.WorkOrders;
import com.ralnetia.herobrinjr.work.WorkRunner;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The kid: a companion who follows his guardian, works for him, goes to school and deals with
 * horror-mod creatures in his own way.
 */
public class LittleHerobrineEntity extends TalkingMob {
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(LittleHerobrineEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_NO_NAMETAG =
            SynchedEntityData.m_135353_(LittleHerobrineEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_HIDING =
            SynchedEntityData.m_135353_(LittleHerobrineEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_POSING =
            SynchedEntityData.m_135353_(LittleHerobrineEntity.class, EntityDataSerializers.f_135035_);

    public static final String DEFAULT_NAME = "Herobrin Jr.";

    @Nullable
    private UUID guardianId;
    @Nullable
    private String lastLang;

    /** The horror mob he is currently dealing with. */
    @Nullable
    private LivingEntity huntTarget;

    private enum HuntPhase { NONE, SPOTTED, APPROACH, STRIKE, FINISH, ROAST, BOUNCE, WINDUP, AFTER }

    /** Current stage of an encounter; NONE when there is none. */
    private HuntPhase huntPhase = HuntPhase.NONE;
    private int huntTimer;
    private int huntCooldown;
    /** Voice of the encounter lines (see {@link HorrorDetector#flavor}). */
    private String huntFlavor = "generic";
    /** The target's name, cached for the lines spoken about it. */
    private String huntName = "";
    /** Whether the encounter was ordered rather than started on his own. */
    private boolean huntCommanded;
    /** How the current encounter goes. See {@link HorrorPlay.Style}. */
    private HorrorPlay.Style huntStyle = HorrorPlay.Style.KILL;
    /** Defense of the guardian: shorter stare and no reveal line. */
    private boolean huntProtect;
    /** Encounters with the same kind of horror within the last day. */
    private int huntRecent;
    @Nullable
    private Vec3 huntOrigin;        // where he stood when the encounter began
    @Nullable
    private Vec3 huntFrom;          // where the horror was found
    @Nullable
    private Vec3 yeetDir;           // fixed launch direction for a throw
    private int bouncesLeft;
    private int bounceTotal;
    private int bounceWait;
    private int pushCheck;          // ticks until it is verified the target moved at all
    @Nullable
    private Vec3 pushedFrom;
    /** Horrors that slipped away, skipped for a minute. */
    private final Map<UUID, Long> escaped = new HashMap<>();
    /** Horrors left alone after an encounter, with the game time until which they are spared. */
    private final Map<UUID, Long> leftAlone = new HashMap<>();
    /** Per entity type: how many recent encounters, and the game time of the last one. */
    private final Map<String, long[]> recentKinds = new HashMap<>();
    /** Game time from which the next encounter of his own may start. -1 = not set yet. */
    private long nextEncounterTick = -1L;

    /** Whether he starts encounters on his own. */
    private boolean autoEncounters = true;
    /** Spares bounced targets instead of possibly finishing them. */
    private boolean forceSpare;

    private int danceTicks;
    @Nullable
    private BlockPos oreTarget;
    private int oreTrailTicks;

    private int checkTimer;
    private long lastHitComplaint;
    private int nametagTicks;
    @Nullable
    private UUID nametagToward;

    private boolean atSchool;
    @Nullable
    private Vec3 schoolAnchor;
    private float schoolYaw;
    private int poseTicks;
    private final WorkRunner work = new WorkRunner(this);

    /** Marks held items that are only for show. */
    public static final String PROP_TAG = "herobrinjr_prop";

    public LittleHerobrineEntity(EntityType<? extends LittleHerobrineEntity> type, Level level) {
        super(type, level);
        this.m_6210_();
        this.m_21530_();
        this.f_21364_ = 0; // no experience on death
        if (!level.f_46443_) {
            this.m_6593_(Component.m_237113_(DEFAULT_NAME).m_130940_(ChatFormatting.RED));
            this.m_20340_(true);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22284_, 10.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SITTING, false);
        this.f_19804_.m_135372_(DATA_NO_NAMETAG, false);
        this.f_19804_.m_135372_(DATA_HIDING, false);
        this.f_19804_.m_135372_(DATA_POSING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new BusyGoal());
        this.f_21345_.m_25352_(1, new SchoolGoal());
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.35D, true) {
            @Override
            public boolean m_8036_() {
                return !LittleHerobrineEntity.this.isSitting()
                        && !LittleHerobrineEntity.this.isBusy()
                        && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(3, new WorkGoal(this));
        this.f_21345_.m_25352_(4, new FollowGuardianGoal(this, 1.20D, 6.0F, 2.5F));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new DefendGuardianGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this, Player.class, TalkingMob.class));
    }

    /** Holds movement and looking while he is busy with a scene of his own. */
    private class BusyGoal extends Goal {
        BusyGoal() { this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP)); }
        @Override
        public boolean m_8036_() { return isBusy(); }
        @Override
        public void m_8056_() { m_21573_().m_26573_(); }
    }

    /** Keeps him pinned to his school seat. */
    private class SchoolGoal extends Goal {
        SchoolGoal() { this.m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP)); }
        @Override
        public boolean m_8036_() { return atSchool && schoolAnchor != null; }
        @Override
        public void m_8056_() { m_21573_().m_26573_(); }
        @Override
        public void m_8037_() {
            if (schoolAnchor == null) return;
            // Snaps him back only after he drifts more than 0.3 blocks from the seat (0.3² =
            // 0.09), so small jitter does not reset his position and yaw every tick.
            if (m_20182_().m_82557_(schoolAnchor) > 0.09) {
                m_7678_(schoolAnchor.f_82479_, schoolAnchor.f_82480_, schoolAnchor.f_82481_, schoolYaw, 0.0F);
                m_20256_(Vec3.f_82478_);
            }
        }
    }

    @Override
    public boolean m_6162_() {
        return true;
    }

    @Override
    protected float bubbleScale() {
        return 0.5F; // child-size bubbles
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_8023_() {
        return true;
    }

    @Override
    public boolean m_6040_() {
        return true;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Players, his own kind and horror-mod creatures are never regular targets;
        // horrors are handled by the encounters below.
        if (target instanceof Player || target instanceof TalkingMob || HorrorDetector.isHorror(target)) {
            return false;
        }
        return super.m_6779_(target);
    }

    // ----- state flags -----

    public boolean isSitting() {
        return this.f_19804_.m_135370_(DATA_SITTING);
    }

    public void setSitting(boolean sitting) {
        this.f_19804_.m_135381_(DATA_SITTING, sitting);
        if (sitting) {
            this.m_21573_().m_26573_();
            this.m_6710_(null);
        }
        // Keep the guardian's stored stay order in sync.
        if (guardianId != null && this.m_9236_() instanceof ServerLevel sl) {
            HJData data = HJData.get(sl.m_7654_());
            HJData.Guardian g = data.guardian(guardianId);
            // The record is marked dirty only when the stored value really changes, so repeated
            // calls with the same state write nothing.
            if (g.stay != sitting) {
                g.stay = sitting;
                data.m_77762_();
            }
        }
    }

    /** True while a scene of his own is running. */
    public boolean isBusy() {
        // BusyGoal and the melee goal's start check both read this, so every scene counter added
        // here also holds him in place and keeps him from attacking.
        return huntPhase != HuntPhase.NONE || danceTicks > 0 || nametagTicks > 0 || isHiding() || poseTicks > 0;
    }

    // ---- working ----

    public WorkRunner work() {
        return work;
    }

    public boolean isWorking() {
        return work.active();
    }

    /** Stands up for a job without touching the guardian's stored stay order. */
    public void standForWork() {
        // Writes the synced flag directly instead of calling setSitting, so the guardian's stored
        // stay order stays true while he works. periodicCheck skips re-applying stay while he is
        // working.
        this.f_19804_.m_135381_(DATA_SITTING, false);
    }

    /** Sits back down once work is done. */
    public void sitAfterWork() {
        // Goes through setSitting, which also writes stay = true into the guardian's record.
        setSitting(true);
    }

    public void blinkTo(double x, double y, double z) {
        if (m_9236_() instanceof ServerLevel sl) blink(sl, x, y, z);
    }

    /** Hands what he carries over to the guardian. */
    public void handOverPocket(@Nullable ServerPlayer guardian) {
        work.leaveWith(guardian, WorkRunner.Cause.DISMISSED);
    }

    /** Hands over his pocket and vanishes. */
    public void retire(@Nullable ServerPlayer guardian) {
        handOverPocket(guardian);
        vanish();
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();
        // Runs after super, so the pocket is dropped from where he stands when this runs.
        work.pocket().dropFrom(this); // drop what he carried
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Work cleanup runs only on the server and before super, while the entity is still set up.
        if (!m_9236_().f_46443_) work.onRemoved();
        super.m_142687_(reason);
    }

    public boolean isHiding() {
        return this.f_19804_.m_135370_(DATA_HIDING);
    }

    /** Hide and seek state. */
    public void setHiding(boolean hiding) {
        this.f_19804_.m_135381_(DATA_HIDING, hiding);
        if (hiding) {
            // Hiding cancels any job, so hide and seek never runs alongside work.
            work.stop(WorkRunner.Cause.REPLACED, false); // stop what you're doing when you hide
            removeBubble(); // no speech bubble while hidden
            this.m_21573_().m_26573_();
            this.m_6710_(null);
        }
    }

    public boolean isPosing() {
        return this.f_19804_.m_135370_(DATA_POSING);
    }

    /** Holds a pose facing the guardian for {@code ticks}. */
    public void startPose(int ticks) {
        this.poseTicks = ticks;
        this.m_21573_().m_26573_();
        removeBubble();
        this.f_19804_.m_135381_(DATA_POSING, true);
    }

    private void tickPose() {
        if (this.poseTicks <= 0) return;
        ServerPlayer g = getGuardian();
        if (g != null && g.m_9236_() == this.m_9236_()) {
            this.m_21563_().m_24960_(g, 30.0F, 30.0F);
        }
        // The posing flag is cleared only on the tick the counter reaches exactly zero.
        if (--this.poseTicks == 0) {
            this.f_19804_.m_135381_(DATA_POSING, false);
        }
    }

    // ----- nametag trick -----

    public boolean isNametagGone() {
        return this.f_19804_.m_135370_(DATA_NO_NAMETAG);
    }

    public void setNametagGone(boolean gone) {
        this.f_19804_.m_135381_(DATA_NO_NAMETAG, gone);
        // The synced flag and m_20340_ are always set together, so both sides agree on whether the
        // name shows.
        this.m_20340_(!gone);
    }

    public boolean isNametagBusy() {
        return this.nametagTicks > 0;
    }

    @Override
    public boolean m_6052_() {
        // no name shown once the tag is off or while hiding
        return !isNametagGone() && !isHiding() && super.m_6052_();
    }

    @Override
    public void m_6593_(@Nullable Component name) {
        super.m_6593_(name);
        // a removed nametag stays hidden after a rename
        if (!this.m_9236_().f_46443_ && this.f_19797_ > 0 && isNametagGone()) {
            this.m_20340_(false);
            NametagEgg.onRenamedWhileHidden(this);
        }
    }

    /** Starts the scene where he takes off his nametag and throws it toward {@code toward}. */
    public void startNametagRemoval(@Nullable Player toward) {
        // A second request is ignored mid-scene or once the tag is already off, so the 60-tick
        // timeline cannot restart.
        if (this.nametagTicks > 0 || isNametagGone()) return;
        // Timeline, counting down once per server tick: the tag comes off at 40 (20 ticks in), is
        // thrown at 30 (10 ticks later), and the closing line comes at 0 (30 ticks after that).
        this.nametagTicks = 60;
        this.nametagToward = toward != null ? toward.m_20148_() : null;
        this.m_21573_().m_26573_();
        this.m_8061_(EquipmentSlot.MAINHAND, NametagEgg.thrownTag(this));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
    }

    private void tickNametag() {
        if (this.nametagTicks <= 0 || !(this.m_9236_() instanceof ServerLevel sl)) return;
        this.nametagTicks--;
        this.m_21563_().m_24950_(this.m_20185_(), this.m_20188_() + 3.0, this.m_20189_() + 0.01, 30.0F, 40.0F);
        if (this.nametagTicks == 40) {
            // Reach up and take the tag off.
            this.m_6674_(InteractionHand.MAIN_HAND);
            setNametagGone(true);
            if (guardianId != null) {
                HJData data = HJData.get(sl.m_7654_());
                data.guardian(guardianId).nametagGone = true;
                data.m_77762_();
            }
            // Credit goes to the player who asked if they are online, else to the guardian.
            ServerPlayer asker = nametagToward != null
                    ? sl.m_7654_().m_6846_().m_11259_(nametagToward) : getGuardian();
            HJAdvancements.award(asker, "nametag");
            sl.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + this.m_20206_() + 0.4,
                    this.m_20189_(), 6, 0.15, 0.05, 0.15, 0.01);
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12033_,
                    SoundSource.NEUTRAL, 0.8F, 1.4F);
        } else if (this.nametagTicks == 30) {
            // Throw the tag toward the player who asked, or straight ahead.
            ItemStack tag = this.m_21205_().m_150930_(Items.f_42656_)
                    ? this.m_21205_().m_41777_() : NametagEgg.thrownTag(this);
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            this.m_6674_(InteractionHand.MAIN_HAND);
            Player target = nametagToward != null ? sl.m_46003_(nametagToward) : null;
            // Aims at the asker only when they are in the same level; otherwise he throws along
            // his own facing.
            Vec3 dir = target != null && target.m_9236_() == this.m_9236_()
                    ? target.m_20182_().m_82546_(this.m_20182_()).m_82541_()
                    : Vec3.m_82498_(0.0F, this.m_146908_()).m_82541_();
            ItemEntity thrown = this.m_5552_(tag, this.m_20192_());
            if (thrown != null) {
                // The direction is a unit vector, so the horizontal speed is 0.35 in total, plus a
                // fixed 0.32 upward.
                thrown.m_20334_(dir.f_82479_ * 0.35, 0.32, dir.f_82481_ * 0.35);
                thrown.m_32010_(30);
            }
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12473_,
                    SoundSource.NEUTRAL, 0.6F, 1.2F);
        } else if (this.nametagTicks == 0) {
            this.nametagToward = null;
            // Fires once, on the tick the counter reaches zero, after nametagToward has been
            // cleared.
            KidBrain.react(this, "nametag_removed", Map.of(), null, 0.0, KidBrain.Priority.HIGH);
        }
    }

    // ----- school -----

    public boolean isAtSchool() {
        return atSchool;
    }

    /** Anchors him at his school seat. */
    public void placeAtSchool(Vec3 anchor, float yaw, boolean sitting) {
        // Any job is stopped before he takes his seat.
        this.work.stop(WorkRunner.Cause.SCHOOL, false); // class beats work
        this.atSchool = true;
        this.schoolAnchor = anchor;
        this.schoolYaw = yaw;
        // The hunt is cleared field by field rather than through endHunt. That means no cooldown,
        // no rescheduled encounter and no blink back to where the encounter started.
        this.huntPhase = HuntPhase.NONE;
        this.huntTarget = null;
        this.huntOrigin = null;
        this.danceTicks = 0;
        this.m_6710_(null);
        this.m_21573_().m_26573_();
        this.m_20242_(true); // no gravity at the seat
        this.m_7678_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, yaw, 0.0F);
        this.m_5616_(yaw);
        this.f_20883_ = yaw;
        this.m_20256_(Vec3.f_82478_);
        // Writes the synced flag directly, so the guardian's stored stay order is left as it was.
        this.f_19804_.m_135381_(DATA_SITTING, sitting);
    }

    /** Released from school. */
    public void leaveSchool() {
        // Leaving school turns gravity back on but keeps the sitting flag, so he goes on sitting
        // or standing as he did at the seat.
        this.atSchool = false;
        this.schoolAnchor = null;
        this.m_20242_(false);
    }

    @Override
    public boolean m_142391_() {
        return !atSchool && super.m_142391_(); // stays in place at school
    }

    @Override
    public boolean m_6094_() {
        return !atSchool && super.m_6094_();
    }

    public boolean isHunting() {
        return this.huntPhase != HuntPhase.NONE;
    }

    // ----- guardian -----

    @Nullable
    public UUID getGuardianId() {
        return guardianId;
    }

    public void setGuardianId(@Nullable UUID id) {
        this.guardianId = id;
    }

    @Nullable
    public ServerPlayer getGuardian() {
        if (guardianId != null && this.m_9236_() instanceof ServerLevel sl) {
            return sl.m_7654_().m_6846_().m_11259_(guardianId);
        }
        return null;
    }

    /** The language his lines are spoken in. */
    public String lang() {
        ServerPlayer g = getGuardian();
        // A guardian who is online always decides the language, and it is remembered. With "auto",
        // an offline guardian still gets the last language seen, and "en" before any was seen.
        if (g != null) return lastLang = Lines.langOf(g);
        String cfg = HJConfig.LANGUAGE.get();
        if (!"auto".equals(cfg)) return cfg;
        return lastLang != null ? lastLang : "en";
    }

    /** Pick the Turkish or English copy of an inline description. */
    private String desc(String tr, String en) {
        return "tr".equals(lang()) ? tr : en;
    }

    public String kidName() {
        // Falls back to DEFAULT_NAME only when he has no custom name at all.
        return this.m_7770_() != null ? this.m_7770_().getString() : DEFAULT_NAME;
    }

    // ----- NBT -----

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only the guardian, the sitting and nametag flags and the work state are saved. Hunts,
        // school, dance, pose and the nametag scene do not resume after a reload.
        super.m_7380_(tag);
        if (guardianId != null) tag.m_128362_("Guardian", guardianId);
        tag.m_128379_("Sitting", isSitting());
        tag.m_128379_("NoNametag", isNametagGone());
        work.save(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.guardianId = tag.m_128403_("Guardian") ? tag.m_128342_("Guardian") : null;
        this.f_19804_.m_135381_(DATA_SITTING, tag.m_128471_("Sitting"));
        this.f_19804_.m_135381_(DATA_NO_NAMETAG, tag.m_128471_("NoNametag"));
        // Restores the same name-visibility pairing that setNametagGone keeps.
        this.m_20340_(!isNametagGone());
        this.work.load(tag);
        // The nametag scene's counter is not saved, so a tag left in his hand by an interrupted
        // scene would never be thrown. Any name tag in the main hand is cleared on load.
        if (m_21205_().m_150930_(Items.f_42656_)) {
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
    }

    // ----- damage -----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage is handled only on the server; the client always reports no damage.
        if (this.m_9236_().f_46443_) return false;
        // This damage type goes straight to super, ahead of every rule below, including
        // KID_INVULNERABLE and the 6-point cap.
        if (source.m_276093_(DamageTypes.f_286979_)) return super.m_6469_(source, amount);
        // This damage type never hurts him; it moves him through rescueFromVoid instead.
        if (source.m_276093_(DamageTypes.f_268724_)) { rescueFromVoid(); return false; }
        Entity attacker = source.m_7639_();
        // A hit from a player while he hides counts as being found if HideAndSeek accepts it.
        // Otherwise it falls through to the usual complaint.
        if (attacker instanceof ServerPlayer sp && isHiding() && HideAndSeek.onTouched(this, sp)) {
            return false;
        }
        if (attacker instanceof Player player) {
            complainAboutHit(player);
            return false; // players never hurt him
        }
        // He turns on any living attacker except himself and other TalkingMobs, whether or not
        // damage is applied afterwards.
        if (attacker instanceof LivingEntity living && living != this && !(attacker instanceof TalkingMob)) {
            this.m_6703_(living);
            if (living instanceof Mob && this.m_9236_().f_46441_.m_188501_() < 0.25F) {
                KidBrain.react(this, "hit_by_mob", Map.of("mob", living.m_7755_().getString()),
                        null, 0.0, KidBrain.Priority.LOW);
            }
        }
        if (HJConfig.KID_INVULNERABLE.get()) return false;
        // A 20-point hit lands as 6. Sources of the type checked first are exempt from the cap.
        return super.m_6469_(source, Math.min(amount, 6.0F)); // never more than 6 per hit
    }

    private void complainAboutHit(Player player) {
        long now = this.m_9236_().m_46467_();
        // At most one complaint per 60 game ticks (3 seconds); hits in between are still blocked
        // but silent.
        if (now - lastHitComplaint < 60L) return;
        lastHitComplaint = now;
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12506_,
                SoundSource.NEUTRAL, 0.7F, 1.8F);

        boolean isGuardian = player.m_20148_().equals(guardianId);
        String name = player.m_7755_().getString();
        KidBrain.react(this,
                isGuardian ? "hit_by_guardian" : "hit_by_stranger",
                Map.of("player", name),
                isGuardian
                        ? desc("Velin sana vurdu.", "Your guardian just hit you.")
                        : desc(name + " adlı yabancı bir oyuncu sana vurdu.",
                        "A stranger named " + name + " just hit you."),
                HJConfig.EVENT_AI_CHANCE.get(),
                KidBrain.Priority.NORMAL);

        // Sometimes he pops his guardian into the air in return.
        if (isGuardian && player instanceof ServerPlayer sp && this.m_9236_().f_46441_.m_188501_() < 0.3F) {
            // Adds 0.6 to the guardian's current vertical speed rather than replacing it.
            sp.m_20256_(sp.m_20184_().m_82520_(0, 0.6, 0));
            sp.f_19864_ = true;
            ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123762_, sp.m_20185_(), sp.m_20186_() + 0.2,
                    sp.m_20189_(), 12, 0.3, 0.1, 0.3, 0.01);
        }
    }

    private void rescueFromVoid() {
        ServerPlayer g = getGuardian();
        // Order of fallbacks: the school seat, then a guardian in the same level whose Y is above
        // m_141937_(), then the level's spawn point.
        if (atSchool && schoolAnchor != null) {
            this.m_7678_(schoolAnchor.f_82479_, schoolAnchor.f_82480_, schoolAnchor.f_82481_, schoolYaw, 0.0F);
        } else if (g != null && g.m_9236_() == this.m_9236_() && g.m_20186_() > this.m_9236_().m_141937_()) {
            teleportNear(g, false);
        } else if (this.m_9236_() instanceof ServerLevel sl) {
            BlockPos spawn = sl.m_220360_();
            // Centred on the spawn block (+0.5), with the height taken from the MOTION_BLOCKING
            // heightmap at that column.
            this.m_6021_(spawn.m_123341_() + 0.5,
                    sl.m_6924_(Heightmap.Types.MOTION_BLOCKING, spawn.m_123341_(), spawn.m_123343_()),
                    spawn.m_123343_() + 0.5);
        }
        // Speed and f_19789_ are reset after every branch of the move, whichever one ran.
        this.m_20256_(Vec3.f_82478_);
        this.f_19789_ = 0.0F;
        KidBrain.react(this, "void_rescue", Map.of(), null, 0.0, KidBrain.Priority.NORMAL);
    }

    @Override
    public boolean m_214076_(ServerLevel level, LivingEntity victim) {
        // Horror kills are not counted here; executeHorror counts them in horrorKills instead.
        if (this.guardianId != null && !HorrorDetector.isHorrorType(victim)) {
            HJData data = HJData.get(level.m_7654_());
            data.guardian(guardianId).mobKills++;
            data.m_77762_();
        }
        // No line while he works, so jobs that kill mobs do not fill the chat.
        if (victim instanceof Mob && !HorrorDetector.isHorrorType(victim) && !isWorking()
                && level.f_46441_.m_188501_() < 0.3F) {
            KidBrain.react(this, "defend_kill", Map.of("mob", victim.m_7755_().getString()),
                    null, 0.0, KidBrain.Priority.LOW);
        }
        return super.m_214076_(level, victim);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Creepers are defused instead of fought: they leave a drop and vanish.
        if (target instanceof Creeper creeper && this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123759_, creeper.m_20185_(), creeper.m_20186_() + 0.8, creeper.m_20189_(),
                    25, 0.3, 0.5, 0.3, 0.02);
            sl.m_5594_(null, creeper.m_20183_(), SoundEvents.f_11937_, SoundSource.HOSTILE,
                    1.0F, 1.2F);
            creeper.m_19983_(new ItemStack(Items.f_42403_, 1 + this.f_19796_.m_188503_(2)));
            creeper.m_146870_();
            ServerPlayer g = getGuardian();
            if (g != null) Homework.onKill(g, creeper);
            this.m_6674_(InteractionHand.MAIN_HAND);
            KidBrain.react(this, "creeper_defused", Map.of(), null, 0.0, KidBrain.Priority.LOW);
            return true;
        }
        boolean hit = super.m_7327_(target);
        if (hit) {
            // a small upward knock
            target.m_20256_(target.m_20184_().m_82520_(0, 0.25, 0));
        }
        return hit;
    }

    // ----- interaction -----

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The client only reports success; every reaction below runs on the server.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        if (isHiding() && player instanceof ServerPlayer seeker && HideAndSeek.onTouched(this, seeker)) {
            return InteractionResult.CONSUME; // found him
        }

        ItemStack stack = player.m_21120_(hand);
        boolean isGuardian = player.m_20148_().equals(guardianId);

        // Branch order matters. Homework and costumes take any non-food item first. A sneaking
        // guardian then reaches school, then stop-work, and only then the stay toggle, so sneaking
        // never toggles stay while he is at school or working.
        if (!stack.m_41614_() && !stack.m_150930_(Items.f_42502_)) {
            // Homework items.
            if (player instanceof ServerPlayer sp && Homework.onItem(this, sp, stack)) {
                return InteractionResult.CONSUME;
            }
            // Costume items.
            if (player instanceof ServerPlayer sp && Costumes.onInteract(this, sp, stack)) {
                return InteractionResult.CONSUME;
            }
            // Guardian sneaking with an empty hand while he is at school.
            if (stack.m_41619_() && isGuardian && player.m_6144_() && atSchool && player instanceof ServerPlayer sp) {
                SchoolManager.onGuardianInteract(this, sp);
                return InteractionResult.CONSUME;
            }
            // Stop working.
            if (stack.m_41619_() && isGuardian && player.m_6144_() && isWorking()
                    && player instanceof ServerPlayer sp) {
                WorkOrders.stop(this, sp, true);
                return InteractionResult.CONSUME;
            }
            // Sneak + empty hand: toggle stay and follow.
            if (stack.m_41619_() && isGuardian && player.m_6144_()) {
                setSitting(!isSitting());
                KidBrain.react(this, isSitting() ? "stay_on" : "follow_on", Map.of(), null, 0.0,
                        KidBrain.Priority.HIGH);
                return InteractionResult.CONSUME;
            }
            // Bare-hand poke: he reacts, in character.
            if (stack.m_41619_()) {
                KidBrain.react(this, isGuardian ? "poked" : "poked_stranger",
                        Map.of("player", player.m_7755_().getString()), null, 0.0, KidBrain.Priority.HIGH);
                return InteractionResult.CONSUME;
            }
            // A held non-food item that no handler claimed gets the default interaction.
            return super.m_6071_(player, hand);
        }

        // Food or cake: he eats it.
        String cat = stack.m_150930_(Items.f_42502_) ? "fed_cake" : "fed";
        // The item's name is read before the stack is shrunk, since taking the last one would
        // leave an empty stack.
        String item = stack.m_41786_().getString();
        boolean cake = stack.m_150930_(Items.f_42502_);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20186_() + 1.0,
                this.m_20189_(), 5, 0.3, 0.3, 0.3, 0.0);
        this.m_5496_(SoundEvents.f_11912_, 0.7F, 1.6F);
        // A birthday cake still shows the particles and sound and uses up the item; only the usual
        // fed line is skipped.
        if (cake && isGuardian && player instanceof ServerPlayer sp
                && Birthday.onCake(sp, this, HJData.get(sp.f_8924_).guardian(sp.m_20148_()))) {
            return InteractionResult.CONSUME;
        }
        KidBrain.react(this, cat, Map.of("item", item),
                desc("Velin sana yemek verdi: " + item, "Your guardian fed you: " + item),
                HJConfig.EVENT_AI_CHANCE.get(),
                KidBrain.Priority.HIGH);
        return InteractionResult.CONSUME;
    }

    // ----- AI tick -----

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Everything below runs on the server only.
        if (this.m_9236_().f_46443_) return;

        // periodicCheck runs once a second (every 20 ticks). Its 200-tick checks fire on every
        // tenth run.
        if (++checkTimer % 20 == 0) {
            periodicCheck();
        }
        if (huntCooldown > 0) huntCooldown--;
        // Scene ticks run before updateHeldItem, so the prop matches the state after this tick's
        // changes.
        tickHunt();
        tickDance();
        tickOreTrail();
        tickNametag();
        tickPose();
        updateHeldItem();
    }

    /**
     * Shows a prop matching what he is doing: a weapon when fighting, the job's tool when working,
     * nothing otherwise. Real items in his hand are left alone.
     */
    private void updateHeldItem() {
        if (this.nametagTicks > 0) return; // mid-scene: the tag is not leaving the hand
        Item want = Items.f_41852_;
        if (!atSchool && !isHiding() && !isPosing() && huntPhase == HuntPhase.NONE && danceTicks <= 0) {
            if (this.m_5912_() && this.m_5448_() != null) {
                want = Items.f_42383_;
            } else if (isWorking()) {
                want = work.heldItem();
            }
        }
        ItemStack now = this.m_21205_();
        boolean prop = isProp(now);
        // Only an empty hand or a prop is ever replaced; a real item he holds is never overwritten
        // or cleared.
        if (now.m_41619_() || prop) {
            if (want == Items.f_41852_) {
                if (prop) this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                return;
            }
            // A prop already matching the wanted item is left alone, so it is not re-created every
            // tick.
            if (!prop || !now.m_150930_(want)) {
                this.m_8061_(EquipmentSlot.MAINHAND, prop(want));
                this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
            }
        }
    }

    public static ItemStack prop(Item item) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128365_("AttributeModifiers", new ListTag()); // no attribute bonuses from a prop
        tag.m_128379_(PROP_TAG, true);
        return stack;
    }

    public static boolean isProp(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_(PROP_TAG);
    }

    private void periodicCheck() {
        ServerLevel sl = (ServerLevel) this.m_9236_();
        HJData data = HJData.get(sl.m_7654_());

        // Once every 10 seconds.
        if (checkTimer % 200 == 0) EasterEggs.dressUp(this);

        if (guardianId == null) {
            // Adoption needs the nearest player within 16 blocks, and the SchoolManager check on
            // that player's record must pass.
            Player nearest = sl.m_45930_(this, 16.0);
            if (nearest instanceof ServerPlayer sp && !sp.m_5833_()
                    && !SchoolManager.isAway(data.peek(sp.m_20148_()))) {
                adopt(sp, data);
            }
        } else {
            HJData.Guardian g = data.guardian(guardianId);
            // A record with no kid takes this one on the spot, without a new intro.
            if (g.kidId == null) {
                g.kidId = this.m_20148_();
                g.introDone = true;
                data.m_77762_();
            } else if (!g.kidId.equals(this.m_20148_())) {
                // The guardian has another kid registered: this one hands over and leaves.
                retire(getGuardian());
                return;
            }
            if (g.nametagGone && !isNametagGone()) setNametagGone(true);
            if (atSchool || isHiding()) return;
            // The stored stay order is applied only while he is not working, because work stands
            // him up without changing it.
            if (g.stay != isSitting() && !this.isWorking()) {
                this.f_19804_.m_135381_(DATA_SITTING, g.stay);
            }
        }

        if (atSchool || isHiding()) return;

        work.periodic();

        // In this branch he is not at school and not hiding, since both returned above.
        if (HJConfig.HUNT_HORROR.get() && autoEncounters && !isHunting() && huntCooldown <= 0) {
            maybeStartEncounter();
        }

        // A crude cap: beyond 32 entries the whole escape list is dropped at once.
        if (escaped.size() > 32) escaped.clear();
    }

    public void adopt(ServerPlayer player, HJData data) {
        this.guardianId = player.m_20148_();
        HJData.Guardian g = data.guardian(this.guardianId);
        g.kidId = this.m_20148_();
        g.introDone = true;
        g.dismissed = false;
        g.stay = this.isSitting();
        // A negative kidSince means unset, so the first adoption date is kept across later
        // adoptions.
        if (g.kidSince < 0) g.kidSince = HJData.today();
        // Adoption clears the guardian's school state through SchoolManager.
        SchoolManager.clear(g);
        if (g.nametagGone) this.setNametagGone(true);
        Costumes.apply(this, g);
        data.m_77762_();
        HJAdvancements.award(player, "herobrin_jr");
    }

    public void vanish() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 20, 0.2, 0.4, 0.2, 0.02);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.NEUTRAL, 0.6F, 1.5F);
        }
        this.m_146870_();
    }

    // ----- teleporting -----

    public void teleportNear(ServerPlayer player, boolean complain) {
        // Does nothing across levels or while he is at school.
        if (player.m_9236_() != this.m_9236_() || atSchool) return;
        BlockPos base = player.m_20183_();
        Vec3 dest = null;
        // Up to 12 random tries, with offsets of -2..2 on x and z and -1..1 on y. If none fits, he
        // lands on the player's own position.
        for (int i = 0; i < 12 && dest == null; i++) {
            // A free spot near the player, but not on the player's own block.
            BlockPos p = base.m_7918_(this.f_19796_.m_188503_(5) - 2, this.f_19796_.m_188503_(3) - 1, this.f_19796_.m_188503_(5) - 2);
            // Only the player's own column is rejected: (0,1,0) fails this test, while (1,0,0) and
            // (0,-1,2) go on to canStandAt.
            if (Math.abs(p.m_123341_() - base.m_123341_()) >= 1 || Math.abs(p.m_123343_() - base.m_123343_()) >= 1) {
                if (canStandAt(p)) dest = Vec3.m_82539_(p);
            }
        }
        if (dest == null) dest = player.m_20182_();

        ServerLevel sl = (ServerLevel) this.m_9236_();
        sl.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 20, 0.3, 0.4, 0.3, 0.2);
        this.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
        this.m_21573_().m_26573_();
        sl.m_8767_(ParticleTypes.f_123760_, dest.f_82479_, dest.f_82480_ + 0.5, dest.f_82481_, 20, 0.3, 0.4, 0.3, 0.2);
        sl.m_6263_(null, dest.f_82479_, dest.f_82480_, dest.f_82481_, SoundEvents.f_11852_, SoundSource.NEUTRAL, 0.5F, 1.6F);

        if (complain) KidBrain.react(this, "left_behind", Map.of(), null, 0.0, KidBrain.Priority.LOW);
    }

    private boolean canStandAt(BlockPos p) {
        Level l = this.m_9236_();
        // Used by teleportNear and hopNear as the test for a spot he can be placed at.
        return l.m_8055_(p.m_7495_()).m_60783_(l, p.m_7495_(), Direction.UP)
                && l.m_8055_(p).m_60812_(l, p).m_83281_()
                && l.m_8055_(p.m_7494_()).m_60812_(l, p.m_7494_()).m_83281_()
                && l.m_6425_(p).m_76178_();
    }

    // ----- horror hunting -----

    private void maybeStartEncounter() {
        String mode = HorrorPlay.mode();
        // Hunter mode skips the timer, the busy check, the sight test and style choice; it always
        // starts a KILL.
        if ("hunter".equals(mode)) {
            // Hunter mode: any horror in scan range is hunted down right away.
            LivingEntity target = findHorrorTarget(HJConfig.HORROR_SCAN_RADIUS.get(), false, true);
            if (target != null) startEncounter(target, HorrorPlay.Style.KILL, false, false);
            return;
        }
        long now = this.m_9236_().m_46467_();
        // The wait in ticks: minutes × 20 × 60, so 10 minutes gives 12000 ticks. The first
        // encounter then comes 6000 ticks after the first check.
        long gap = HJConfig.HORROR_ENCOUNTER_MINUTES.get() * 20L * 60L;
        if (nextEncounterTick < 0L) nextEncounterTick = now + gap / 2L; // the first one comes after half the usual wait
        if (now < nextEncounterTick) return;
        // A busy or fighting kid does not use up the slot; the check is tried again a second
        // later.
        if (isBusy() || this.m_5448_() != null) return;
        LivingEntity target = findHorrorTarget(HorrorPlay.NEAR, true, true);
        if (target == null) return;
        HorrorPlay.Style style = HorrorPlay.choose(mode, HorrorDetector.flavor(target),
                recentOf(kindOf(target), now), false, this.f_19796_);
        startEncounter(target, style, false, false);
    }

    /**
     * The nearest horror around the guardian (or around himself when the guardian is elsewhere),
     * skipping escaped ones and, if asked, spared ones. {@code mustSee} also requires it to be in
     * range and visible to both of them.
     */
    @Nullable
    private LivingEntity findHorrorTarget(double radius, boolean mustSee, boolean respectLeftAlone) {
        ServerPlayer g = getGuardian();
        boolean withGuardian = g != null && g.m_9236_() == this.m_9236_();
        Entity center = withGuardian ? g : this;
        AABB box = center.m_20191_().m_82400_(radius);
        long now = this.m_9236_().m_46467_();
        // Escapes expire after 1200 ticks (one minute); spared entries expire once their end time
        // has passed. Both are pruned on every search.
        escaped.values().removeIf(t -> now - t > 1200L);
        leftAlone.values().removeIf(t -> t < now);
        return this.m_9236_()
                .m_6443_(LivingEntity.class, box, e ->
                        HorrorDetector.isHorror(e)
                                && !escaped.containsKey(e.m_20148_())
                                && (!respectLeftAlone || !leftAlone.containsKey(e.m_20148_()))
                                && (!mustSee || (e.m_20280_(center) <= radius * radius && !e.m_20145_()
                                && this.m_142582_(e)
                                && (!withGuardian || Sight.canSee(g, e)))))
                .stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(center)))
                .orElse(null);
    }

    /**
     * Ordered hunt: turns the current encounter, or one with the nearest horror, into a kill.
     * false: no horror around.
     */
    public boolean huntNow() {
        // An ongoing kill is kept as is, even if a different horror is nearer.
        if (isHunting() && this.huntStyle == HorrorPlay.Style.KILL) return true;
        // Ordered hunts ignore the spared list, so they can reach a creature that was let go
        // earlier.
        LivingEntity target = isHunting() && huntTarget != null ? huntTarget
                : findHorrorTarget(HJConfig.HORROR_SCAN_RADIUS.get(), false, false);
        if (target == null) return false;
        escalateToKill(target, false);
        return true;
    }

    /**
     * Ordered encounter in the given style. false: no horror around.
     */
    public boolean playNow(HorrorPlay.Style style) {
        if (isHunting() && this.huntStyle == HorrorPlay.Style.KILL) return true;
        LivingEntity target = isHunting() && huntTarget != null ? huntTarget : findHorrorTarget(HJConfig.HORROR_SCAN_RADIUS.get(), false, false);
        if (target == null) return false;
        // quietEnd leaves the cooldown, the next-encounter schedule and huntOrigin untouched;
        // startEncounter then overwrites the origin.
        if (this.isHunting()) quietEnd();
        startEncounter(target, style, true, false);
        return true;
    }

    public void startHunt(LivingEntity target, boolean commanded) {
        if (commanded) escalateToKill(target, false);
        else startEncounter(target, HorrorPlay.Style.KILL, false, false);
    }

    /**
     * Makes sure {@code target} gets killed: an ongoing encounter with it switches to KILL,
     * anything else is dropped for a new kill encounter. {@code protect}: defense of the guardian.
     */
    public void escalateToKill(LivingEntity target, boolean protect) {
        if (atSchool) return;
        // Compares by identity, so only the same entity object carries the encounter on.
        if (isHunting() && this.huntTarget == target) {
            if (this.huntStyle == HorrorPlay.Style.KILL) return; // already going for the kill
            this.huntStyle = HorrorPlay.Style.KILL;
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
            if (protect) KidBrain.react(this, "horror_protect", Map.of("entity", this.huntName),
                    null, 0.0, KidBrain.Priority.HIGH);
            // No second reveal line: straight to the approach.
            this.huntPhase = HuntPhase.APPROACH;
            this.huntTimer = 0;
        } else {
            // Anything else, including an encounter with a different target, is dropped without a
            // line.
            if (this.isHunting()) this.quietEnd();
            startEncounter(target, HorrorPlay.Style.KILL, true, protect);
        }
    }

    /**
     * Begins an encounter in the requested style and announces it.
     * protect: defense of the guardian.
     */
    public void startEncounter(LivingEntity target, HorrorPlay.Style style, boolean commanded, boolean protect) {
        // No flight path, no throw: bounce instead.
        if (style == HorrorPlay.Style.YEET) {
            ServerPlayer g = getGuardian();
            yeetDir = HorrorPlay.flightPath(target, g != null && g.m_9236_() == this.m_9236_() ? g : this);
            // No flight path turns a throw into a bounce. The launchable check below still applies
            // to the result, so an unlaunchable target can end up roasted.
            if (yeetDir == null) style = HorrorPlay.Style.BOUNCE;
        }
        // What cannot be launched gets roasted instead.
        if ((style == HorrorPlay.Style.BOUNCE || style == HorrorPlay.Style.YEET) && !HorrorPlay.launchable(target)) {
            style = HorrorPlay.Style.ROAST;
        }
        this.huntTarget = target;
        this.huntStyle = style;
        this.huntCommanded = commanded;
        this.huntProtect = protect;
        this.huntTimer = 0;
        this.huntFlavor = HorrorDetector.flavor(target);
        this.huntName = target.m_7755_().getString();
        this.huntOrigin = this.m_20182_();
        this.huntFrom = target.m_20182_();
        // 3, 4 or 5 bounces (3 + nextInt(3)); bounceTotal keeps the starting count for pitch and
        // alternation.
        this.bouncesLeft = 3 + this.f_19796_.m_188503_(3);
        this.bounceTotal = this.bouncesLeft;
        this.bounceWait = 0;
        this.pushCheck = 0;
        this.m_6710_(null);
        this.m_21573_().m_26573_();

        long now = this.m_9236_().m_46467_();
        String kind = kindOf(target);
        // Read before noteEncounter, so the first meeting with a kind in a day sees 0, and the
        // "again" line is possible only from the second.
        this.huntRecent = recentOf(kind, now);
        noteEncounter(kind, now);

        // A roast skips the stare and approach and only waits in ROAST.
        this.huntPhase = style == HorrorPlay.Style.ROAST ? HuntPhase.ROAST : HuntPhase.SPOTTED;
        Map<String, Object> vars = Map.of("entity", this.huntName);

        if (style == HorrorPlay.Style.KILL) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
        }
        // Defense of the guardian has its own line.
        if (protect) {
            // Protect returns before the style's reveal line, so the defense line replaces it.
            KidBrain.react(this, "horror_protect", vars, null, 0.0, KidBrain.Priority.HIGH);
            return;
        }
        // A repeat meeting gets its own line, unless ordered or in hunter mode.
        if (!commanded && this.huntRecent > 0 && !"hunter".equals(HorrorPlay.mode())) {
            KidBrain.react(this, "horror_again", vars, null, 0.0, KidBrain.Priority.HIGH);
            return;
        }
        // Reveal line per style.
        switch (style) {
            case KILL -> KidBrain.react(this, flavored("horror_spotted"), vars, null, 0.0, KidBrain.Priority.HIGH);
            case ROAST -> {
                boolean spooky = EasterEggs.halloweenSeason();
                KidBrain.react(this, HalloweenEvent.seasonal(lang(), "horror_roast",
                                        flavored("horror_roast")),
                        vars,
                        desc("Yakında '" + this.huntName
                                        + "' adlı korku modu yaratığı var. Onunla dövüşmeyeceksin, işini yapmasına izin vereceksin; sadece kısa, alaycı bir laf sok (baban"
                                        + "ın işinin ucuz bir taklidi gibi)."
                                        + (spooky ? " Cadılar Bayramı haftası: 'kostümüyle' dalga geç." : ""),
                                "The horror-mod creature '" + this.huntName + "' is nearby. You won't fight it, you'll let it do its job; just throw a short,"
                                        + " mocking jab at it (a cheap knockoff of dad's job)."
                                        + (spooky ? " It's Halloween season: make fun of its \"costume\"." : "")),
                        HJConfig.EVENT_AI_CHANCE.get(), KidBrain.Priority.HIGH);
            }
            case BOUNCE -> KidBrain.react(this, flavored("horror_bounce"), vars, null, 0.0, KidBrain.Priority.HIGH);
            default -> { } // a throw speaks at the windup
        }
    }

    /** The flavored variant of a line category if there is one, else the base category. */
    private String flavored(String base) {
        // For example "horror_kill" with flavor "verity" tries "horror_kill_verity" first.
        String cat = base + "_" + this.huntFlavor;
        return Lines.has(lang(), cat) ? cat : base;
    }

    /** The entity type key the encounter memory is kept per. */
    private static String kindOf(LivingEntity e) {
        return String.valueOf(EntityType.m_20613_(e.m_6095_()));
    }

    /** Encounters with this kind within the last in-game day (0 = none). */
    private int recentOf(String kind, long now) {
        long[] r = recentKinds.get(kind);
        // 24000 ticks is one in-game day. Older entries count as 0 without being removed.
        return r != null && now - r[1] <= HorrorPlay.MEMORY_TICKS ? (int) r[0] : 0;
    }

    /** Counts one more encounter with this kind. */
    private void noteEncounter(String kind, long now) {
        // Stale kinds are pruned only after the map grows past 32 entries.
        if (recentKinds.size() > 32) recentKinds.values().removeIf(r -> now - r[1] > HorrorPlay.MEMORY_TICKS);
        // Every meeting refreshes the time, so a streak lasts as long as gaps stay within a day;
        // after a longer gap the count restarts at 1.
        int before = recentOf(kind, now);
        recentKinds.put(kind, new long[]{before + 1, now});
    }

    /** Spares the creature for three to five minutes. */
    private void letGo(LivingEntity t) {
        long now = this.m_9236_().m_46467_();
        // Expired entries are pruned only after the map grows past 64 entries.
        if (leftAlone.size() > 64) leftAlone.values().removeIf(until -> until < now);
        // 1200 × (3 + nextInt(3)) gives 3600, 4800 or 6000 ticks, which is 3, 4 or 5 minutes.
        leftAlone.put(t.m_20148_(), now + 1200L * (3 + this.f_19796_.m_188503_(3)));
    }

    /** Whether this creature is still being spared. */
    public boolean leavesAlone(LivingEntity t) {
        Long until = leftAlone.get(t.m_20148_());
        // Inclusive: still spared on the exact tick the time runs out.
        return until != null && until >= this.m_9236_().m_46467_();
    }

    /** Turns his own encounters on or off. */
    public void setAutoEncounters(boolean on) {
        this.autoEncounters = on;
    }

    /** Spare bounced targets instead of possibly finishing them (see {@link #forceSpare}). */
    public void setForceSpare(boolean spare) {
        this.forceSpare = spare;
    }

    /**
     * Ticks until the next encounter of his own may start; 0 if none is scheduled.
     */
    public long encounterWait() {
        // Shows 0 both before the first check sets a time and once the time has passed.
        return this.nextEncounterTick < 0L ? 0L : Math.max(0L, this.nextEncounterTick - this.m_9236_().m_46467_());
    }

    /** The style of the current encounter, null when not hunting. */
    @Nullable
    public HorrorPlay.Style encounterStyle() {
        return isHunting() ? this.huntStyle : null;
    }

    private void tickHunt() {
        if (this.huntPhase == HuntPhase.NONE) return;
        LivingEntity t = this.huntTarget;
        // Checked before huntTimer advances, so a lost target ends the hunt on the same tick.
        if (t == null || t.m_213877_() || !t.m_6084_() || t.m_9236_() != this.m_9236_()) {
            // Removed without being killed: after a throw that counts as a good throw,
            // otherwise (unless finishing) it escaped.
            if (this.huntPhase == HuntPhase.AFTER && t != null
                    && t.m_213877_() && t.m_146911_() != Entity.RemovalReason.KILLED) {
                KidBrain.react(this, "horror_yeet_after", Map.of("entity", this.huntName),
                        null, 0.0, KidBrain.Priority.HIGH);
            } else if (this.huntPhase != HuntPhase.FINISH && t != null && t.m_213877_()
                    && t.m_146911_() != Entity.RemovalReason.KILLED) {
                escaped.put(t.m_20148_(), this.m_9236_().m_46467_());
                KidBrain.react(this, "horror_escaped", Map.of("entity", this.huntName),
                        null, 0.0, KidBrain.Priority.NORMAL);
            }
            endHunt();
            return;
        }
        this.huntTimer++;
        this.m_21563_().m_24960_(t, 30.0F, 30.0F);
        ServerLevel sl = (ServerLevel) this.m_9236_();

        switch (this.huntPhase) {
            case SPOTTED -> {
                // The stare lasts 8 ticks when protecting, 20 before a throw and 30 otherwise.
                int stare = this.huntProtect ? 8 : this.huntStyle == HorrorPlay.Style.YEET ? 20 : 30;
                if (this.huntTimer >= stare) {
                    this.huntPhase = HuntPhase.APPROACH;
                    this.huntTimer = 0;
                }
            }
            case APPROACH -> {
                // The move happens once, on the first tick of APPROACH; the remaining ticks only
                // wait.
                if (this.huntTimer == 1) {
                    if (this.huntStyle == HorrorPlay.Style.KILL) {
                        // Blink to a spot 1.6 blocks from the target, on his side of it.
                        Vec3 dir = this.m_20182_().m_82546_(t.m_20182_()).m_82541_();
                        // When he stands on the target, the direction is replaced with +x, so the
                        // blink still lands 1.6 blocks away.
                        if (dir.m_82556_() < 1.0E-4) dir = new Vec3(1, 0, 0);
                        Vec3 dest = t.m_20182_().m_82549_(dir.m_82490_(1.6));
                        blink(sl, dest.f_82479_, t.m_20186_(), dest.f_82481_);
                    } else {
                        // For a throw he lands on the side opposite the flight path.
                        hopNear(t, sl, this.huntStyle == HorrorPlay.Style.YEET && this.yeetDir != null
                                ? this.yeetDir.m_82548_() : null);
                    }
                }
                // KILL waits 20 ticks after the blink, the other styles 10.
                if (this.huntTimer >= (this.huntStyle == HorrorPlay.Style.KILL ? 20 : 10)) {
                    this.huntPhase = switch (this.huntStyle) {
                        case BOUNCE -> HuntPhase.BOUNCE;
                        case YEET -> HuntPhase.WINDUP;
                        default -> HuntPhase.STRIKE;
                    };
                    this.huntTimer = 0;
                }
            }
            case ROAST -> {
                // The roast is just the line; then the creature is left alone.
                if (this.huntTimer >= 40) {
                    letGo(t);
                    endHunt();
                }
            }
            case BOUNCE -> tickBounce(t, sl);
            case STRIKE -> {
                // Timeline: the line and a swing at tick 1, the bolt and launch at 15, and FINISH
                // at 35.
                if (this.huntTimer == 1) {
                    KidBrain.react(this, flavored("horror_kill"), Map.of("entity", this.huntName),
                            null, 0.0, KidBrain.Priority.HIGH);
                    this.m_6674_(InteractionHand.MAIN_HAND);
                }
                if (this.huntTimer == 15) {
                    // Visual-only lightning, and the target is knocked into the air.
                    LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
                    if (bolt != null) {
                        bolt.m_6027_(t.m_20185_(), t.m_20186_(), t.m_20189_());
                        bolt.m_20874_(true);
                        sl.m_7967_(bolt);
                    }
                    // Replaces the target's velocity with a straight 1.4 upward.
                    t.m_20334_(0.0, 1.4, 0.0);
                    t.f_19864_ = true;
                    this.m_6674_(InteractionHand.MAIN_HAND);
                }
                if (this.huntTimer >= 35) {
                    this.huntPhase = HuntPhase.FINISH;
                    this.huntTimer = 0;
                }
            }
            case FINISH -> {
                // FINISH lasts a single tick: the kill attempt and endHunt run together.
                executeHorror(t, sl);
                endHunt();
            }
            case WINDUP -> tickWindup(t, sl);
            case AFTER -> tickAfter(t);
            default -> endHunt();
        }
    }

    /**
     * The kill: an explosion effect and a full-strength hit, forced through if configured. A
     * survivor is marked as escaped; a kill is counted and may earn a trophy.
     */
    private void executeHorror(LivingEntity t, ServerLevel sl) {
        Vec3 at = t.m_20182_();
        sl.m_8767_(ParticleTypes.f_123812_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 1, 0, 0, 0, 0);
        sl.m_8767_(ParticleTypes.f_123746_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 40, 0.6, 0.8, 0.6, 0.05);
        sl.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8F, 1.5F);

        t.f_19802_ = 0;
        // The hit uses the largest float value, so only forced kills or immunity can let the
        // target survive.
        t.m_6469_(this.m_269291_().m_269333_(this), Float.MAX_VALUE);
        if (HJConfig.FORCE_KILL_HORROR.get()) {
            // Each forced step runs only if the step before did not already remove the target.
            if (t.m_6084_() && !t.m_213877_()) t.m_6074_();
            if (t.m_6084_() && !t.m_213877_()) t.m_146870_();
        }

        boolean gone = !t.m_6084_() || t.m_213877_();
        // A survivor is not counted and is skipped for a minute as escaped.
        if (!gone) {
            escaped.put(t.m_20148_(), this.m_9236_().m_46467_());
            KidBrain.react(this, "horror_tough", Map.of("entity", this.huntName),
                    null, 0.0, KidBrain.Priority.NORMAL);
            return;
        }

        if (this.guardianId != null) {
            HJData data = HJData.get(sl.m_7654_());
            HJData.Guardian g = data.guardian(this.guardianId);
            g.horrorKills++;
            data.m_77762_();
            if (HJConfig.DROP_TROPHIES.get()) giveTrophy(g.horrorKills);
            // The award call repeats on every kill from the tenth on.
            if (g.horrorKills >= 10) HJAdvancements.award(getGuardian(), "horror_10");
        }
        // The name is copied into a local, because huntName is overwritten by the next encounter
        // before the delayed line runs.
        String name = this.huntName;
        String after = desc("Az önce '" + name + "' adlı korku modu yaratığını tek hamlede yok ettin. Kısa, alaycı bir zafer cümlesi kur.",
                "You just wiped out the horror-mod creature '" + name + "' in one move. Say a short, smug victory line.");
        // 60 ticks (3 seconds) later, and only if he has not been removed by then.
        Scheduler.schedule(60, () -> {
            if (!this.m_213877_()) {
                KidBrain.react(this, "horror_after", Map.of("entity", name), after,
                        HJConfig.EVENT_AI_CHANCE.get(), KidBrain.Priority.NORMAL);
            }
        });
    }

    /**
     * A named trophy with lore for the kill: into the guardian's inventory when he is close,
     * otherwise dropped where the kid stands.
     */
    private void giveTrophy(int kills) {
        String lang = lang();
        Map<String, Object> vars = Map.of("entity", this.huntName, "kills", kills);
        ItemStack trophy = new ItemStack(
                "verity".equals(this.huntFlavor) ? Items.f_42206_ : Items.f_42500_);
        trophy.m_41714_(Component.m_237113_(Lines.pick(lang, "trophy_name", vars))
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237113_(Lines.pick(lang, "trophy_lore", vars)).m_130940_(ChatFormatting.GRAY))));
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237113_(Lines.word(lang, "trophy_count", vars)).m_130940_(ChatFormatting.DARK_GRAY))));
        trophy.m_41698_("display").m_128365_("Lore", lore);

        ServerPlayer g = getGuardian();
        // 64 * 64 = 4096 is a squared distance, so this means within 64 blocks in the same level.
        // If adding to the inventory fails, the trophy goes to m_36176_.
        if (g != null && g.m_9236_() == this.m_9236_() && g.m_20280_(this) < 64 * 64) {
            if (!g.m_150109_().m_36054_(trophy)) g.m_36176_(trophy, false);
        } else {
            this.m_19983_(trophy);
        }
    }

    /*
     * A few ticks after a push, checks that the target actually moved; if it did not, the
     * encounter ends and the creature is left alone.
     */
    private boolean stuck(LivingEntity t) {
        // pushCheck counts down only while positive, so the check fires once, three calls after a
        // push. It ends the hunt if the target moved less than 0.2 blocks (0.2² = 0.04).
        if (this.pushCheck > 0 && --this.pushCheck <= 0 && this.pushedFrom != null
                && t.m_20182_().m_82557_(this.pushedFrom) < 0.04) {
            KidBrain.react(this, "horror_stuck", Map.of("entity", this.huntName),
                    null, 0.0, KidBrain.Priority.HIGH);
            letGo(t);
            endHunt();
            return true;
        }
        return false;
    }

    private static void launch(LivingEntity t, Vec3 velocity) {
        t.m_20256_(velocity);
        t.m_6853_(false);
        t.f_19812_ = true;
        t.f_19864_ = true;
    }

    /**
     * Blinks to a free spot 1.6 blocks from the target, preferring {@code side} (or his own side
     * of it) and turning away from it in 45 degree steps.
     */
    private void hopNear(LivingEntity t, ServerLevel sl, @Nullable Vec3 side) {
        // The vertical part is removed before normalising, so the search circle stays level.
        Vec3 first = side != null ? side : this.m_20182_().m_82546_(t.m_20182_());
        first = new Vec3(first.f_82479_, 0, first.f_82481_);
        if (first.m_82556_() < 1.0E-4) first = new Vec3(1, 0, 0);
        first = first.m_82541_();
        BlockPos feet = t.m_20183_();
        // Directions alternate sides of the first one, widening in 45-degree steps up to 180. Each
        // is tried at the target's level, then one up, then one down. If no spot fits, he stays
        // where he is.
        for (int i = 0; i < 8; i++) {
            Vec3 dir = first.m_82524_((float) Math.toRadians(45.0 * ((i + 1) / 2) * (i % 2 == 0 ? 1 : -1)));
            for (int dy : new int[]{0, 1, -1}) {
                // 1.6 blocks out along the current direction, floored to a block and centred on it
                // by the blink.
                BlockPos spot = BlockPos.m_274561_(t.m_20185_() + dir.f_82479_ * 1.6, feet.m_123342_() + dy, t.m_20189_() + dir.f_82481_ * 1.6);
                if (canStandAt(spot)) {
                    blink(sl, spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
                    return;
                }
            }
        }
    }

    private void blink(ServerLevel sl, double x, double y, double z) {
        sl.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 30, 0.3, 0.5, 0.3, 0.3);
        this.m_6021_(x, y, z);
        sl.m_6263_(null, x, y, z, SoundEvents.f_11852_, SoundSource.HOSTILE, 0.8F, 1.4F);
        sl.m_8767_(ParticleTypes.f_123789_, x, y + 0.5, z, 30, 0.3, 0.5, 0.3, 0.05);
    }

    /**
     * Bounces the target a few times, then either finishes it or lets it go.
     */
    private void tickBounce(LivingEntity t, ServerLevel sl) {
        t.m_183634_(); // no fall damage from the bounces
        if (stuck(t)) return;
        boolean floats = HorrorPlay.floats(t);
        // Non-floaters wait 25 ticks, or bounce again early once landed with at most 15 left, so
        // at least 10 ticks after the last push. Floaters wait a flat 10.
        if (this.bounceWait > 0) this.bounceWait--;
        // Floating mobs never land, so for them only the wait counts.
        boolean ready = floats
                ? this.bounceWait <= 0
                : this.bounceWait <= 0 || t.m_20096_() && this.bounceWait <= 15;
        if (this.bouncesLeft > 0 && ready) {
            double dx = t.m_20185_() - this.m_20185_();
            double dz = t.m_20189_() - this.m_20189_();
            // 9.0 is a squared horizontal distance: he hops back only when the target has landed
            // more than 3 blocks away.
            if (dx * dx + dz * dz > 9.0 && t.m_20096_()) {
                hopNear(t, sl, null); // stay in reach
            }
            // Floaters alternate between +0.5 and -0.5 vertically. Others get 0.6 up with at most
            // ±0.075 of horizontal jitter.
            Vec3 push = floats
                    ? new Vec3(0, (this.bounceTotal - this.bouncesLeft) % 2 == 0 ? 0.5 : -0.5, 0)
                    : new Vec3((this.f_19796_.m_188500_() - 0.5) * 0.15, 0.6,
                            (this.f_19796_.m_188500_() - 0.5) * 0.15);
            // Only the first push is checked for movement.
            if (this.bouncesLeft == this.bounceTotal) { // check the first push actually moved it
                this.pushedFrom = t.m_20182_();
                this.pushCheck = 3;
            }
            launch(t, push);
            this.bouncesLeft--;
            this.bounceWait = floats ? 10 : 25;
            this.m_6674_(InteractionHand.MAIN_HAND);
            sl.m_6263_(null, t.m_20185_(), t.m_20186_(), t.m_20189_(), SoundEvents.f_12387_,
                    SoundSource.NEUTRAL, 0.9F, 0.8F + 0.15F * (this.bounceTotal - this.bouncesLeft));
            sl.m_8767_(ParticleTypes.f_123797_, t.m_20185_(), t.m_20186_() + 0.2, t.m_20189_(),
                    10, 0.3, 0.1, 0.3, 0.2);
            return;
        }
        boolean settled = floats ? this.bounceWait <= 0
                : t.m_20096_() && this.bounceWait <= 15 || this.huntTimer > 300;
        if (this.bouncesLeft <= 0 && settled) {
            // Either finish it off, or let it go with a parting line.
            if (!this.forceSpare && HorrorPlay.finishAfterBounce(HorrorPlay.mode(), this.huntRecent, this.f_19796_)) {
                this.huntStyle = HorrorPlay.Style.KILL;
                t.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
                this.huntPhase = HuntPhase.STRIKE;
                this.huntTimer = 0;
                return;
            }
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 1, false, true));
            KidBrain.react(this, "horror_spared", Map.of("entity", this.huntName),
                    desc("'" + this.huntName + "' adlı korku modu yaratığını top gibi sektirdin, sonra salıverdin. Ona kısa, alaycı"
                                    + " bir 'bugün şanslı günündesin' lafı sok.",
                            "You just bounced the horror-mod creature '" + this.huntName
                                    + "' like a ball, then let it go. Throw it a short, smug 'it's your lucky day' line."),
                    HJConfig.EVENT_AI_CHANCE.get(), KidBrain.Priority.HIGH);
            letGo(t);
            endHunt();
        }
    }

    /** Announces the throw, then launches the target along the flight path after a short windup. */
    private void tickWindup(LivingEntity t, ServerLevel sl) {
        // The throw line and a swing at tick 1, the launch at tick 12.
        if (this.huntTimer == 1) {
            KidBrain.react(this, "horror_yeet", Map.of("entity", this.huntName),
                    null, 0.0, KidBrain.Priority.HIGH);
            this.m_6674_(InteractionHand.MAIN_HAND);
        }
        if (this.huntTimer < 12) return;
        // Without a stored path he throws along his own facing.
        Vec3 dir = this.yeetDir != null ? this.yeetDir : Vec3.m_82498_(0.0F, this.m_146908_());
        this.pushedFrom = t.m_20182_();
        this.pushCheck = 3;
        // 2.6 horizontally along the unit path, with 1.1 up (0.2 for floaters).
        launch(t, new Vec3(dir.f_82479_ * 2.6, HorrorPlay.floats(t) ? 0.2 : 1.1, dir.f_82481_ * 2.6));
        this.m_6674_(InteractionHand.MAIN_HAND);
        sl.m_6263_(null, t.m_20185_(), t.m_20186_(), t.m_20189_(), SoundEvents.f_12314_, SoundSource.NEUTRAL, 1.0F, 0.8F);
        sl.m_6263_(null, t.m_20185_(), t.m_20186_(), t.m_20189_(), SoundEvents.f_11932_, SoundSource.NEUTRAL, 1.0F, 1.0F);
        sl.m_8767_(ParticleTypes.f_123766_, t.m_20185_(), t.m_20186_() + t.m_20206_() * 0.5, t.m_20189_(), 1, 0, 0, 0, 0);
        sl.m_8767_(ParticleTypes.f_123796_, t.m_20185_(), t.m_20186_() + 0.3, t.m_20189_(), 15, 0.3, 0.3, 0.3, 0.05);
        this.huntPhase = HuntPhase.AFTER;
        this.huntTimer = 0;
    }

    /** Waits for the thrown target to land (or time out), then lets it go. */
    private void tickAfter(LivingEntity t) {
        // Only while airborne, so the landing check below still sees the ground.
        if (!t.m_20096_()) t.m_183634_();
        if (stuck(t)) return;
        // Waits at least 40 ticks, then ends on landing or after 100 ticks at most.
        if (this.huntTimer >= 40 && (t.m_20096_() || this.huntTimer >= 100)) {
            // A comment only if it flew more than 8 blocks.
            if (this.huntFrom != null && t.m_20182_().m_82557_(this.huntFrom) > 64.0) {
                KidBrain.react(this, "horror_yeet_after", Map.of("entity", this.huntName),
                        null, 0.0, KidBrain.Priority.HIGH);
            }
            letGo(t);
            endHunt();
        }
    }

    private void endHunt() {
        this.huntPhase = HuntPhase.NONE;
        this.huntTarget = null;
        this.huntTimer = 0;
        // 40 ticks (2 seconds) before periodicCheck may start another encounter; a full encounter
        // gap is also scheduled below.
        this.huntCooldown = 40;
        this.m_6710_(null);
        // The next encounter of his own comes after the usual wait.
        this.nextEncounterTick = this.m_9236_().m_46467_()
                + (long) HJConfig.HORROR_ENCOUNTER_MINUTES.get() * 20L * 60L;
        // Back to where he sat, or back to the guardian when far from him.
        ServerPlayer g = getGuardian();
        // 4.0 and 100.0 are squared distances. A sitting kid more than 2 blocks from his start
        // blinks back; a standing, idle kid more than 10 blocks from his guardian teleports to
        // him.
        if (!atSchool && isSitting() && huntOrigin != null
                && this.m_20182_().m_82557_(huntOrigin) > 4.0) {
            blink((ServerLevel) this.m_9236_(), huntOrigin.f_82479_, huntOrigin.f_82480_, huntOrigin.f_82481_);
        } else if (!atSchool && g != null && g.m_9236_() == this.m_9236_()
                && this.m_20280_(g) > 100.0 && !isSitting() && !isWorking()) {
            teleportNear(g, false);
        }
        this.huntOrigin = null;
    }

    /** Ends the encounter without any line or follow-up. */
    private void quietEnd() {
        // Unlike endHunt: no cooldown, no rescheduling, no return move, and huntOrigin is kept.
        this.huntPhase = HuntPhase.NONE;
        this.huntTarget = null;
        this.huntTimer = 0;
    }

    // ----- dance -----

    /** Five seconds of dancing. */
    public void startDance() {
        this.danceTicks = 100;
        this.m_21573_().m_26573_();
    }

    private void tickDance() {
        if (this.danceTicks <= 0) return;
        this.danceTicks--;
        // Spin in place.
        this.m_146922_(this.m_146908_() + 24.0F);
        this.f_20883_ = this.m_146908_();
        this.f_20885_ = this.m_146908_();
        // A hop every 10 ticks, only from the ground.
        if (this.danceTicks % 10 == 0 && this.m_20096_()) {
            this.m_6135_();
        }
        if (this.danceTicks % 4 == 0 && this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123758_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(),
                    1, 0.4, 0.2, 0.4, 1.0);
        }
    }

    // ----- ore trail -----

    /** Shows a particle trail to {@code target} for ten seconds. */
    public void showOreTrail(BlockPos target) {
        this.oreTarget = target;
        // Drawn every 10 ticks, so 200 ticks gives 20 draws.
        this.oreTrailTicks = 200;
    }

    /**
     * Draws the trail from the guardian's eyes to the target every half second, visible only
     * to the guardian.
     */
    private void tickOreTrail() {
        if (this.oreTarget == null || this.oreTrailTicks <= 0) return;
        // The counter drops every tick, even while the guardian is absent, so the ten seconds run
        // regardless.
        if (--this.oreTrailTicks % 10 != 0) return;
        ServerPlayer g = getGuardian();
        if (g == null || g.m_9236_() != this.m_9236_()) return;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // Starts 0.4 below the guardian's eyes.
        Vec3 from = g.m_146892_().m_82520_(0, -0.4, 0);
        Vec3 to = Vec3.m_82512_(this.oreTarget);
        Vec3 delta = to.m_82546_(from);
        double len = delta.m_82553_();
        // Stops the trail once the start point is within half a block of the block's centre.
        if (len < 0.5) { // reached it
            this.oreTarget = null;
            return;
        }
        Vec3 step = delta.m_82541_().m_82490_(0.8);
        // Particles are 0.8 apart, starting 1.2 blocks out (1.5 steps). A 10-block gap gives 12
        // particles; the cap of 40 covers 32 blocks.
        Vec3 p = from.m_82549_(step.m_82490_(1.5));
        for (int i = 0; i < Math.min(40, (int) (len / 0.8)); i++) {
            sl.m_8624_(g, ParticleTypes.f_123810_, true,
                    p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0.0);
            p = p.m_82549_(step);
        }
        // ...and a burst at the target.
        sl.m_8624_(g, ParticleTypes.f_175827_, true, to.f_82479_, to.f_82480_, to.f_82481_, 8, 0.4, 0.4, 0.4, 0.0);
    }
}
