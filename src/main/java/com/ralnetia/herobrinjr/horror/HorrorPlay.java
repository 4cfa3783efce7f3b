package com.ralnetia.herobrinjr.horror;

import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.event.ServerEvents;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Decision logic for horror-entity "play": which <em>style</em> to use
 * (kill / roast / bounce / yeet), target suitability for launches, finding a
 * clear launch path, and answering a horror entity that hurt the player.
 *
 * <p>A horror entity is either <b>roasted</b> (only taunted), <b>bounced</b>,
 * <b>yeeted</b> or <b>killed</b>. The "hunter" mode and owner commands always
 * kill; the "mocker" mode only roasts.
 */
public final class HorrorPlay {

    /** Distance from the player that counts as "near". */
    public static final int NEAR = 24;

    /** How long, in ticks, past quips at an entity are remembered (one Minecraft day). */
    public static final long MEMORY_TICKS = 24_000L;

    /** Extra kill weight per recent quip at the same kind of entity. */
    static final int ESCALATION = 30;

    /** Cap on the extra kill weight from {@link #ESCALATION}. */
    static final int MAX_ESCALATION = 60;

    /** The four possible outcomes. */
    public enum Style {
        /** The only style that kills outright. */
        KILL,
        /** Pure verbal flaming, no harm. */
        ROAST,
        /** Launch it into the air and bring it down again. */
        BOUNCE,
        /** Shove it far away. */
        YEET
    }

    private HorrorPlay() {}

    /** The configured horror play mode, sanitized to a known value. */
    public static String mode() {
        String m = HJConfig.HORROR_STYLE.get();
        // An unknown configured value falls back to "playful".
        return HJConfig.HORROR_STYLES.contains(m) ? m : "playful";
    }

    /**
     * Picks the outcome for a horror target.
     *
     * @param mode       one of {@link HJConfig#HORROR_STYLES}
     * @param flavor     the entity's flavour tag (see {@link HorrorDetector#flavor})
     * @param recentOfKind recent quips at this kind of entity within {@link #MEMORY_TICKS}
     *                   (repeat offenders get a higher kill chance)
     * @param commanded  the owner ordered this hit — always kill
     */
    public static Style choose(String mode, String flavor, int recentOfKind, boolean commanded, RandomSource random) {
        // Commands override every mode, including "mocker".
        if (commanded || "hunter".equals(mode)) return Style.KILL;
        if ("mocker".equals(mode)) return Style.ROAST; // pure chat-flaming, no launches

        // Base weights by entity flavour, plus the repeat-kill escalation.
        boolean verity = "verity".equals(flavor); // Verity gets more bounce, less roast and yeet
        int wRoast = verity ? 25 : 40;
        int wBounce = verity ? 45 : 25;
        int wYeet = verity ? 15 : 20;
        // Each recent quip adds 30, capped at +60. Outside Verity the weights are 40/25/20/15
        // (total 100). With one recent quip the kill weight is 45 of 130, and from two on it is 75
        // of 160.
        int wKill = 15 + Math.min(MAX_ESCALATION, ESCALATION * Math.max(0, recentOfKind));

        // The total is always at least 85, so the bound passed here is positive.
        int roll = random.m_188503_(wRoast + wBounce + wYeet + wKill);
        // Roll ranges are subtracted in ROAST, BOUNCE, YEET, KILL order. With 40/25/20/15 weights,
        // rolls 0–39 roast and 85–99 kill.
        if ((roll -= wRoast) < 0) return Style.ROAST;
        if ((roll -= wBounce) < 0) return Style.BOUNCE;
        if ((roll -= wYeet) < 0) return Style.YEET;
        return Style.KILL;
    }

    /**
     * After a bounce, whether to finish the target off. The chance grows with
     * repeat offences, up to 85%; never in "mocker" mode.
     */
    public static boolean finishAfterBounce(String mode, int recentOfKind, RandomSource random) {
        if ("mocker".equals(mode)) return false; // pure banter, no harm at all
        // 0 recent gives 35%, 1 gives 60%, and 2 or more give the 85% cap. Negative counts act as
        // 0.
        float chance = Math.min(0.85f, 0.35f + 0.25f * Math.max(0, recentOfKind));
        return random.m_188501_() < chance;
    }

    /** Whether a launch (bounce/yeet) can act on this target. Passengers and no-AI mobs are skipped. */
    public static boolean launchable(LivingEntity target) {
        // Both conditions must hold, so a riding mob that has AI is still skipped.
        return !target.m_20159_()
                && !(target instanceof Mob mob && mob.m_21525_());
    }

    /** Whether this target floats: it has no gravity or is a flying mob. */
    public static boolean floats(LivingEntity target) {
        return target.m_20068_() || target instanceof FlyingMob;
    }

    /**
     * A clear horizontal launch direction away from {@code awayFrom}, or {@code null}
     * if every candidate direction is blocked. Tries straight away first, then
     * progressively wider angles, ray-casting each against block colliders.
     */
    @Nullable
    public static Vec3 flightPath(LivingEntity target, Entity awayFrom) {
        Vec3 away = target.m_20182_().m_82546_(awayFrom.m_20182_());
        away = new Vec3(away.f_82479_, 0, away.f_82481_);
        // When the horizontal offset is nearly zero (e.g. same position), the direction is taken
        // from awayFrom so that a near-zero vector is never normalised.
        if (away.m_82556_() < 1.0e-4) away = Vec3.m_82498_(0, awayFrom.m_146908_());
        // The fallback is flattened again before normalising, so every candidate stays horizontal.
        away = new Vec3(away.f_82479_, 0, away.f_82481_).m_82541_();

        // Cast from mid-body height.
        Vec3 start = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5 + 0.5, 0);
        double distance = 10.0;

        // Straight away, then ever-wider rays (45° steps), alternating left/right.
        for (int i = 0; i < 7; i++) {
            // Integer division pairs the steps. i=0..6 gives 0°, -45°, +45°, -90°, +90°, -135°,
            // +135°. Straight back at 180° is never tried.
            double angle = Math.toRadians(45.0 * ((i + 1) / 2) * (i % 2 == 0 ? 1 : -1));
            Vec3 dir = away.m_82524_((float) angle);
            Vec3 end = start.m_82549_(dir.m_82490_(distance)).m_82520_(0, 2.0, 0); // end point raised by two blocks
            // Only block colliders count. Fluids and entities do not block the path.
            if (target.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, target))
                    .m_6662_() == HitResult.Type.MISS) {
                return dir;
            }
        }
        // A null return means all seven rays hit blocks, and callers must handle it.
        return null;
    }

    /**
     * A horror entity hurt the player. Gated on {@code huntHorror} +
     * {@code protectGuardian} + a horror attacker; the player's companion then
     * escalates to killing the attacker.
     */
    public static void onGuardianHurt(ServerPlayer p, LivingEntity attacker) {
        if (!HJConfig.HUNT_HORROR.get() || !HJConfig.PROTECT_GUARDIAN.get()
                || !HorrorDetector.isHorror(attacker)) return;
        LittleHerobrineEntity kid = ServerEvents.companion(p);
        // Only a non-hiding, same-world companion within 48 blocks answers.
        if (kid == null || kid.m_9236_() != attacker.m_9236_() || kid.isHiding()
                || kid.m_20280_(attacker) > 2304.0) return;
        // Only the attacker is targeted. Other horror entities nearby are left alone.
        kid.escalateToKill(attacker, true);
    }
}
