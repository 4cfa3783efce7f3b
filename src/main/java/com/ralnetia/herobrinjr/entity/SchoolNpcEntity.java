/*
 * Keeps a school NPC pinned where it was placed, reacts to player hits and right-clicks with one
 * spoken line, and can act as a haunting apparition. Each server tick first snaps the body back to
 * its anchor and then, if a haunt is running, checks the haunted player. A haunt ends in one of
 * two ways, each removing the NPC and reporting to Uncle303Hunt. It is "seen" when the player
 * comes close or looks at it after a short grace period. It is "missed" when the player is gone,
 * far away, or too much time passes.
 */
package com.ralnetia.herobrinjr.entity;

import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.dialogue.Speech;
import com.ralnetia.herobrinjr.util.Sight;
import com.ralnetia.herobrinjr.world.Uncle303Hunt;

import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The rest of the school: zombie, skeleton, creeper and enderman classmates,
 * and the principal.
 */
public class SchoolNpcEntity extends TalkingMob {
    /**
     * Kind picks the poke line category, the ambient sound, the bubble scale and the voice pitch;
     * id() gives the lowercase name, so CREEPER yields the category "classmate_poked_creeper".
     */
    public enum Kind {
        ZOMBIE, SKELETON, CREEPER, ENDERMAN, PRINCIPAL;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Synced boolean behind isSitting, registered with a default of false in m_8097_ and set by
     * placeAt.
     */
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(SchoolNpcEntity.class, EntityDataSerializers.f_135035_);

    private final Kind kind;
    /** Position the NPC is pinned to. */
    private @Nullable Vec3 anchor;
    private float anchorYaw;
    /**
     * Game time of the last accepted poke; it starts at 0.
     */
    private long lastPoke;
    /** Player this NPC is currently haunting, if any (see Uncle303Hunt). */
    private @Nullable java.util.UUID haunting;
    /**
     * Server ticks since haunt() started; haunt() resets it to 0.
     */
    private int hauntTicks;

    public SchoolNpcEntity(EntityType<? extends SchoolNpcEntity> type, Level level, Kind kind) {
        super(type, level);
        this.kind = kind;
        this.m_6210_();
        this.m_21530_();
        this.m_20331_(true); // invulnerable
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_SITTING, false);
    }

    protected void m_8099_() {
        // idle gaze only
        f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    public Kind kind() {
        return kind;
    }

    public boolean isSitting() {
        return f_19804_.m_135370_(DATA_SITTING);
    }

    /** Pin the NPC at {@code pos} facing {@code yaw}, seated if asked. */
    public void placeAt(Vec3 pos, float yaw, boolean sitting) {
        // The anchor is set before moving, so the next tick's drift check compares against the new
        // spot.
        this.anchor = pos;
        this.anchorYaw = yaw;
        this.m_20242_(true); // no gravity
        this.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
        this.m_5616_(yaw);
        this.f_20883_ = yaw;
        this.m_20256_(Vec3.f_82478_);
        f_19804_.m_135381_(DATA_SITTING, sitting);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // moved off the anchor: put it back
        if (!m_9236_().f_46443_ && anchor != null && m_20182_().m_82557_(anchor) > 0.04) {
            // Only the position is restored; the current yaw and pitch are kept.
            this.m_7678_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, this.m_146908_(), this.m_146909_());
            this.m_20256_(Vec3.f_82478_);
        }
        if (!m_9236_().f_46443_ && haunting != null) tickHaunting();
    }

    // --- Uncle303Hunt: haunt a player until seen or missed, then fade ---

    public void haunt(java.util.UUID playerId) {
        // Resetting the counter restarts both the 40-tick grace and the 1200-tick limit for the
        // new target.
        this.haunting = playerId;
        this.hauntTicks = 0;
        this.m_20340_(false); // hide the name tag
    }

    public boolean isHaunting() {
        return haunting != null;
    }

    private void tickHaunting() {
        ServerLevel sl = (ServerLevel) m_9236_();
        // Looks up the player by UUID; the result is null when that player is not online.
        ServerPlayer p = sl.m_7654_().m_6846_().m_11259_(haunting);
        hauntTicks++;
        // Missed when the player is gone, is in another level, is farther than 72 blocks (squared
        // 5184), or after 1200 ticks.
        if (p == null || p.m_9236_() != m_9236_() || m_20280_(p) > 72 * 72 || hauntTicks > 1200) {
            // The id is copied before clearing, so the callback still receives the player it was
            // haunting.
            java.util.UUID id = haunting;
            haunting = null;
            fade();
            Uncle303Hunt.onApparitionMissed(sl.m_7654_(), id);
            return;
        }
        m_21563_().m_24960_(p, 30, 30);
        // Nothing counts for the first 40 ticks; after that, being within 12 blocks (squared 144)
        // or being looked at ends the haunt as seen.
        if (hauntTicks > 40 && (m_20280_(p) < 12 * 12 || Sight.isLookingAt(p, this))) seenBy(p);
    }

    private void seenBy(ServerPlayer p) {
        // The haunt is cleared before fading, so later pokes are handled as ordinary pokes.
        haunting = null;
        fade();
        Uncle303Hunt.onApparitionSeen(p);
    }

    private void fade() {
        // Particles and sound play only on a server level, but m_146870_ runs either way.
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_, m_20185_(),
                    m_20186_() + 1, m_20189_(), 30, 0.3, 0.8, 0.3, 0.02);
            sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    net.minecraft.sounds.SoundEvents.f_11852_, net.minecraft.sounds.SoundSource.HOSTILE, 0.6F, 0.6F);
        }
        this.m_146870_();
    }

    @Override
    public boolean m_6162_() {
        // True only for the zombie and skeleton kinds.
        return kind == Kind.ZOMBIE || kind == Kind.SKELETON;
    }

    @Override
    protected float bubbleScale() {
        return kind == Kind.PRINCIPAL ? 0.6F : 0.45F;
    }

    // --- Passivity ---

    @Override public boolean m_142391_() { return false; }
    public boolean m_6785_(double dist) { return false; } // never despawn
    @Override public boolean m_6094_() { return false; }
    protected void m_7324_(Entity passenger) {}
    public void m_7334_(Entity passenger) {}
    protected boolean m_6125_() { return false; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only this damage type reaches super; every other source returns false after any poke.
        if (source.m_276093_(DamageTypes.f_286979_)) return super.m_6469_(source, amount);
        if (!m_9236_().f_46443_ && source.m_7639_() instanceof ServerPlayer player) poke(player);
        return false;
    }

    @Override
    protected net.minecraft.world.InteractionResult m_6071_(Player player, net.minecraft.world.InteractionHand hand) {
        // The client answers SUCCESS without acting; the server pokes and returns CONSUME.
        if (m_9236_().f_46443_) return net.minecraft.world.InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) poke(sp);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    private void poke(ServerPlayer player) {
        if (haunting != null) { // while haunting, only the haunted player's poke counts
            // A poke from the haunted player counts as being seen; pokes from anyone else are
            // dropped and do not set lastPoke.
            if (haunting.equals(player.m_20148_())) seenBy(player);
            return;
        }
        long now = m_9236_().m_46467_();
        // With lastPoke at 100, a poke at 130 is ignored and one at 140 is accepted.
        if (now - lastPoke < 40) return; // spam punch → one reaction, not a wall of text
        lastPoke = now;
        String lang = Lines.langOf(player);
        String category = kind == Kind.PRINCIPAL ? "principal_poked" : "classmate_poked_" + kind.id();
        // The player's name fills the "player" placeholder in the line chosen for their language.
        say(Lines.pick(lang, category, Map.of("player", player.m_7755_().getString())), lang);
    }

    public void say(String text, String lang) {
        // A null or blank pick says nothing, so a missing line is silent.
        if (text == null || text.isBlank()) return;
        Speech.say(this, text, null, Speech.Style.NPC, lang);
    }

    // --- Sounds ---

    @Nullable
    protected net.minecraft.sounds.SoundEvent m_7515_() {
        // Creepers and the principal have no ambient sound.
        return switch (kind) {
            case ZOMBIE -> net.minecraft.sounds.SoundEvents.f_12598_;
            case SKELETON -> net.minecraft.sounds.SoundEvents.f_12423_;
            case ENDERMAN -> net.minecraft.sounds.SoundEvents.f_11899_;
            default -> null;
        };
    }

    public int m_8100_() {
        return 600;
    }

    public float m_6100_() {
        // The principal speaks at a fixed 0.9; classmates speak at 1.5 plus up to 0.2 from the
        // random float.
        return kind == Kind.PRINCIPAL ? 0.9F : 1.5F + f_19796_.m_188501_() * 0.2F; // higher voices for classmates
    }

}
