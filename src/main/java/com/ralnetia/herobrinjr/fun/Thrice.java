/*
 * Counts a player's chat mentions of the name and tries to start the summoning scene when three
 * fall within 800 ticks while the player is in the dark. onWords keeps a deque of timestamps per
 * player UUID, one per mention, and returns true when the message should be swallowed. If the
 * scene cannot start, it plays a thunder sound and calls EasterEggs.leftOnRead instead.
 */
package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.event.ServerEvents;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.story.DadScenes;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/** 在黑暗里短时间内念三次 Herobrine 的名字，就会把他召来。 */
public final class Thrice {
    /** Herobrine 一词。用 Unicode 模式的 {@code \b}，只按整词算。 */
    private static final Pattern NAME = Pattern.compile("(?U)\\bherobrine\\b");
    /** 800 刻内念满三次才算。 */
    private static final int WINDOW_TICKS = 800;
    /** 每人念出名字的时间戳（服务器刻）。 */
    private static final Map<UUID, Deque<Long>> SAID = new HashMap<>();

    /** 测试用：不为 null 时直接当作够不够黑。 */
    @Nullable
    public static Boolean darkOverride;

    private Thrice() {}

    public static void clear() { SAID.clear(); }
    public static void forget(UUID playerId) { SAID.remove(playerId); }

    public static int count(String message) {
        Matcher m = NAME.matcher(ServerEvents.fold(message));
        // Matches run on the folded message; a message that names him twice adds two mentions.
        int n = 0; while (m.find()) n++; return n;
    }

    /** 有天空、无顶棚的维度里的夜晚，或者脚下亮度低于 6。 */
    static boolean dark(ServerPlayer p) {
        if (darkOverride != null) return darkOverride;
        Level l = p.m_9236_();
        // The night branch needs a dimension with skylight and no ceiling; the light test below 6
        // applies in any dimension.
        boolean night = l.m_6042_().f_223549_() && !l.m_6042_().m_63967_()
                && l.m_46462_();
        return night || l.m_46803_(p.m_20183_()) < 6;
    }


    /** 返回 true 表示这句话被吞掉了。 */
    public static boolean onWords(ServerPlayer p, String message) {
        if (!HJConfig.EASTER_EGGS.get() || !HJConfig.THRICE.get()) return false;
        int n = count(message);
        if (n == 0) return false;
        long now = p.f_8924_.m_129921_();
        Deque<Long> said = SAID.computeIfAbsent(p.m_20148_(), k -> new ArrayDeque<>());
        while (!said.isEmpty() && now - said.peekFirst() > WINDOW_TICKS) said.removeFirst();   // 丢掉过期的
        for (int i = 0; i < n; i++) said.addLast(now);
        // If it is not dark enough the count stays, so a later mention in the dark can still
        // complete it.
        if (said.size() < 3 || !dark(p)) return false;   // 要够黑才灵
        // Cleared before the scene checks, so every outcome below resets the count.
        said.clear();
        if (DadScenes.ACTIVE.contains(p.m_20148_())) return true;   // 过场进行中：吞掉，不再触发
        if (EasterEggs.summonAllowed(p) && DadScenes.startThrice(p)) {
            EasterEggs.markSummoned(p);
            HJAdvancements.award(p, "thrice");
            return true;
        }
        p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_12090_, SoundSource.WEATHER, 1.5F, 0.7F);   // 召不来：只打一声雷
        EasterEggs.leftOnRead(p);
        return true;
    }

}
