package com.ralnetia.herobrinjr.entity;

import com.mojang.math.Transformation;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Base for a mob that can show a speech bubble above itself.
 *
 * <p>The bubble is a text display entity riding the mob.
 */
public abstract class TalkingMob extends PathfinderMob {
    /** Tagged onto the bubble so leftover ones can be swept. */
    public static final String BUBBLE_TAG = "herobrinjr_bubble";

    private @Nullable Display.TextDisplay bubble;
    private int bubbleTicks;

    protected TalkingMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /** Scale of the bubble text for this mob. */
    protected abstract float bubbleScale();

    /**
     * Show {@code text} above this mob for {@code ticks}, replacing any previous bubble.
     */
    public void showBubble(Component text, int ticks) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        // Cleared first so each mob has at most one bubble.
        removeBubble();
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", "minecraft:text_display");
        tag.m_128359_("text", Component.Serializer.m_130703_(text));
        tag.m_128405_("line_width", 150);
        // ARGB: alpha 0xB0 is 176 of 255 over gray channels of 0x10.
        tag.m_128405_("background", 0xB0101010); // translucent dark gray
        tag.m_128359_("billboard", "center");
        tag.m_128359_("alignment", "center");
        tag.m_128350_("view_range", 0.6F);
        float s = bubbleScale();
        Transformation transformation = new Transformation(
                new Vector3f(), new Quaternionf(), new Vector3f(s, s, s), new Quaternionf());
        // If encoding gives no result, the transformation key is left out and the scale from
        // bubbleScale is not applied.
        Transformation.f_268620_.encodeStart(NbtOps.f_128958_, transformation)
                .result().ifPresent(t -> tag.m_128365_("transformation", t));
        Entity created = EntityType.m_20645_(tag, serverLevel, e -> {
            // Positioned at the m_6048_ height before being added to the level.
            e.m_7678_(m_20185_(), m_20186_() + m_6048_(), m_20189_(), 0, 0);
            return e;
        });
        if (!(created instanceof Display.TextDisplay display)) return;
        // Tagged before adding so removeBubble's sweep finds it even if the bubble field no longer
        // points at it.
        display.m_20049_(BUBBLE_TAG);
        // On failure nothing is stored, so bubble stays null.
        if (!serverLevel.m_7967_(display)) return;
        display.m_7998_(this, true); // ride along with the speaker
        // Stored only once riding starts; m_8119_ drops it as soon as it stops riding this mob.
        bubble = display;
        bubbleTicks = ticks;
    }

    /** Dismiss the bubble now. */
    public void removeBubble() {
        if (bubble != null) {
            bubble.m_8127_();
            bubble.m_146870_();
            bubble = null;
        }
        // Sweep any passenger carrying our tag too.
        for (Entity passenger : m_20197_()) {
            if (passenger.m_19880_().contains(BUBBLE_TAG)) {
                passenger.m_8127_();
                passenger.m_146870_();
            }
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && bubble != null
                && (--bubbleTicks <= 0 || bubble.m_213877_() || bubble.m_20202_() != this)) {
            removeBubble();
        }
    }

    /** Where the bubble sits: just above the head. */
    public double m_6048_() {
        // 0.3 above m_20206_; showBubble uses this as the spawn height.
        return m_20206_() + 0.3;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Removed before super so no bubble outlives the mob.
        if (!m_9236_().f_46443_) removeBubble();
        super.m_142687_(reason);
    }

    /**
     * Passengers (the bubble) are dropped from the saved data.
     */
    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        super.m_20240_(tag);
        // With "Passengers" removed, a reload never brings back a bubble whose countdown is gone.
        tag.m_128473_("Passengers");
        return tag;
    }

    public boolean m_6573_(Player player) {
        return false;
    }
}
