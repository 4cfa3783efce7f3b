/*
 * Counts down a pose on one player's screen and then opens a short screenshot window for the kid.
 * start replies, waits 40 ticks, starts the kid's pose for 160 ticks and schedules titles for 3,
 * 2, 1 and then a localised cheese word. When the cheese word shows, the kid's UUID goes into
 * WINDOW with an end tick. posingFor reads that window, and onPosedScreenshot consumes it, awards
 * the advancement and schedules a reply.
 */
package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.util.Scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** 摆姿势：在拍照的人屏幕上倒数三下，然后它定格一小会儿，等人截图。 */
public final class Pose {
    private static final int COUNTDOWN = 60;   // 倒数三下 = 3 秒
    private static final int HOLD = 100;       // 截图窗口
    /**
     * Maps each kid UUID to the last game tick of its screenshot window, inclusive; entries are
     * removed only by a posed screenshot or clear.
     */
    private static final Map<UUID, Long> WINDOW = new HashMap<>();

    private Pose() {}

    public static void clear() { WINDOW.clear(); }

    /** 不在学校、不忙、同一世界且 24 格内才摆。 */
    public static boolean start(LittleHerobrineEntity kid, ServerPlayer photographer, boolean aiAlreadySpoke) {
        if (kid.isAtSchool() || kid.isBusy() || kid.m_9236_() != photographer.m_9236_()
                || kid.m_20280_(photographer) > 24 * 24) return false;
        if (!aiAlreadySpoke) KidBrain.react(kid, "pose_start", KidBrain.baseVars(kid), null, 0, KidBrain.Priority.HIGH);
        // The language is read now, so the cheese word uses the photographer's language as it was
        // at start.
        String lang = Lines.langOf(photographer);
        Scheduler.schedule(40, () -> {
            if (kid.m_213877_() || photographer.m_9232_()) return;
            kid.startPose(HOLD + COUNTDOWN);   // 覆盖倒数和截图窗口
            // 用原版标题显示倒数 3→2→1，最后是 "cheese"。
            photographer.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 22, 3));
            // COUNTDOWN / 20 gives 3 steps: i = 0, 1, 2 show 3, 2, 1 at 1, 21 and 41 ticks after
            // this task runs.
            for (int i = 0; i < COUNTDOWN / 20; i++) {
                String n = String.valueOf(COUNTDOWN / 20 - i);
                Scheduler.schedule(1 + i * 20, () -> {
                    if (photographer.m_9232_()) return;
                    photographer.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                            Component.m_237113_(n).m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD)));
                    photographer.m_6330_(SoundEvents.f_12215_.m_203334_(),
                            SoundSource.PLAYERS, 0.6F, 1.4F);
                });
            }
            // Cheese appears at tick 60 and the 100-tick window starts there, so the pose's 160
            // ticks run out together with the window.
            Scheduler.schedule(COUNTDOWN, () -> {
                if (photographer.m_9232_() || kid.m_213877_()) return;
                photographer.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                        Component.m_237113_(Lines.word(lang, "pose_cheese", Map.of()))
                                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)));
                photographer.m_6330_(SoundEvents.f_12210_.m_203334_(),
                        SoundSource.PLAYERS, 0.6F, 2.0F);
                WINDOW.put(kid.m_20148_(), kid.m_9236_().m_46467_() + HOLD);
                if (kid.m_9236_() instanceof ServerLevel sl) {
                    Vec3 eyes = kid.m_146892_();
                    sl.m_8767_(ParticleTypes.f_123810_, eyes.f_82479_, eyes.f_82480_ + 0.1, eyes.f_82481_, 6, 0.15, 0.05, 0.15, 0.01);
                }
            });
            // "cheese" 显示一会儿后清掉标题
            Scheduler.schedule(COUNTDOWN + 16, () -> {
                if (photographer.m_9232_()) return;
                photographer.f_8906_.m_9829_(new ClientboundClearTitlesPacket(true));
            });
        });
        return true;
    }

    /** 还在截图窗口里。 */
    public static boolean posingFor(LittleHerobrineEntity kid) {
        Long until = WINDOW.get(kid.m_20148_());
        return until != null && kid.m_9236_().m_46467_() <= until;
    }

    /** 在窗口里拍到了它。 */
    public static void onPosedScreenshot(LittleHerobrineEntity kid, ServerPlayer p) {
        // Removing the entry makes posingFor false, so one pose earns only one reply and award.
        WINDOW.remove(kid.m_20148_());
        // vars is built now, while the reply runs 20 ticks later.
        Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
        vars.put("player", p.m_7755_().getString());
        // 过一秒再说话
        Scheduler.schedule(20, () -> {
            if (!kid.m_213877_()) KidBrain.react(kid, "screenshot_posed", vars, null, 0, KidBrain.Priority.HIGH);
        });
        HJAdvancements.award(p, "thumbnail");
    }
}
