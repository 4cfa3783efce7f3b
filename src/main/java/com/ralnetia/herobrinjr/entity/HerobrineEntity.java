package com.ralnetia.herobrinjr.entity;

import com.ralnetia.herobrinjr.story.DadScenes;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Herobrine as a talking mob.
 *
 * <p>Invulnerable. {@link DadScenes} drives him by setting {@link #scene}; without
 * a scene he starts a cameo shortly after spawning and vanishes if it never takes over.
 */
public class HerobrineEntity extends TalkingMob {
    /**
     * Null until a scene is handed over; while null, m_8107_ counts idle ticks instead of ticking
     * a scene.
     */
    private @Nullable DadScenes.Scene scene;

    private int idleTicks;

    public HerobrineEntity(EntityType<? extends HerobrineEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_20331_(true); // invulnerable
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42524_));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F); // never drop
        if (!level.f_46443_) {
            // dark red name tag, always visible
            this.m_6593_(Component.m_237113_("Herobrine").m_130940_(net.minecraft.ChatFormatting.DARK_RED));
            this.m_20340_(true);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1024.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    protected void m_8099_() {
        // No goals — the scenes own this body.
    }

    @Override
    protected float bubbleScale() {
        return 0.65F;
    }

    /** Hand the body to a scene. */
    public void setScene(DadScenes.Scene scene) {
        this.scene = scene;
    }

    public @Nullable DadScenes.Scene getScene() {
        return scene;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Counting and scene ticks run only where f_46443_ is false, so the other side never
        // starts a cameo.
        if (m_9236_().f_46443_) return;
        if (scene == null) {
            idleTicks++;
            // Fires on exactly the tenth idle call, once, because the counter only ever grows.
            if (idleTicks == 10) {
                DadScenes.startCameo(this);
            }
            // From the 201st idle call on, vanish is called on every call while scene stays null,
            // so it can run more than once.
            if (idleTicks > 200) {
                DadScenes.vanish(this); // still no scene: give up
            }
            return;
        }
        scene.tick(this);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The one damage type that still goes through.
        if (source.m_276093_(DamageTypes.f_286979_)) return super.m_6469_(source, amount);
        // A hit from a player is handed to the running scene as a poke.
        if (!m_9236_().f_46443_ && source.m_7639_() instanceof Player && scene != null) {
            scene.onPoked(this);
        }
        return false;
    }

    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_142391_() { return false; }
    public boolean m_6785_(double dist) { return false; } // never despawn
    public boolean m_6040_() { return true; }

    public ServerLevel serverLevel() {
        // Throws ClassCastException if m_9236_ is not a ServerLevel.
        return (ServerLevel) m_9236_();
    }
}
