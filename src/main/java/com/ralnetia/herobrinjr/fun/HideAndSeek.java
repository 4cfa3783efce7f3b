/*
 * Runs a hide-and-seek round between a kid entity and its guardian player. start checks whether a
 * round may begin, picks a hiding cell with findSpot, puts a status effect on the guardian for
 * BLIND_TICKS and stores a Game in GAMES under the kid's UUID. HIDE_DELAY ticks later it moves the
 * kid onto the cell and marks it hiding. tick is run with the server and keeps the kid pinned,
 * plays giggles, and ends the round as found, cancelled or timed out. onTouched and cancelFor can
 * also end a round, and each ending goes through unhide so the kid's sitting state is restored.
 */
package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.util.Scheduler;
import com.ralnetia.herobrinjr.util.Sight;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * 躲猫猫：监护人被短暂致盲，小东西找一个监护人看不见的地方藏起来，憋着笑等人来找。
 *
 * <p>找地方是格子 BFS + 打分，并且要真的躲开监护人的视线。
 */
public final class HideAndSeek {

    /** 找藏身处时离起点最远的水平格数。 */
    public static final int RADIUS = 28;

    /** 藏身处离起点至少这么多格（水平距离）。 */
    private static final int MIN_DISTANCE = 10;
    /**
     * The search stops once seen holds this many cells, even if cells are still queued.
     */
    private static final int MAX_CELLS = 6000;
    /**
     * Default round length in ticks, counted from start; a positive timeoutOverride replaces it.
     */
    private static final int TIMEOUT_TICKS = 3600;
    /**
     * Length of the guardian's status effect in ticks; spotted is not checked before this much
     * time has passed, and found subtracts it when reporting seconds.
     */
    public static final int BLIND_TICKS = 160;

    /** 开始到它真正藏好的延迟。 */
    private static final int HIDE_DELAY = 30;

    /** 一局躲猫猫。 */
    private static final class Game {
        final UUID kidId, guardianId;
        final BlockPos spot;
        final long start;
        /**
         * Game time of the next giggle; the first comes at start + 130, which is 100 ticks after
         * the kid moves into the spot.
         */
        long nextGiggle;

        Game(UUID kidId, UUID guardianId, BlockPos spot, long start) {
            this.kidId = kidId;
            this.guardianId = guardianId;
            this.spot = spot;
            this.start = start;
            this.nextGiggle = start + HIDE_DELAY + 100;
        }
    }

    /**
     * Active rounds keyed by kid UUID, so a kid has at most one round, while one guardian may
     * appear in several.
     */
    private static final Map<UUID, Game> GAMES = new HashMap<>();

    /** 测试用：藏身处只能在这个范围内；null 不限。{@code timeoutOverride} 大于 0 时替代默认超时。 */
    @Nullable
    public static net.minecraft.world.level.levelgen.structure.BoundingBox testBounds;
    public static int timeoutOverride = -1;
    private static int timeout() { return timeoutOverride > 0 ? timeoutOverride : TIMEOUT_TICKS; }

    private HideAndSeek() {}

    public static void clear() {
        GAMES.clear();
    }

    public static boolean playing(LittleHerobrineEntity kid) {
        return GAMES.containsKey(kid.m_20148_());
    }

    /**
     * 开始一局。{@code aiAlreadySpoke=true} 时开场白已经由 AI 说过，这里不再说 hide_start；
     * 不能玩或找不到地方时说 hide_cant / hide_no_spot。
     */
    public static boolean start(LittleHerobrineEntity kid, ServerPlayer guardian, boolean aiAlreadySpoke) {
        // Only the kid's own guardian can start a round; anyone else gets false and no reply.
        if (!guardian.m_20148_().equals(kid.getGuardianId())) return false;
        Map<String, Object> vars = KidBrain.baseVars(kid);
        // A round is refused if the feature is off, the kid is at school, busy or already playing,
        // the pair are in different worlds or more than 24 blocks apart (squared distance over
        // 576), a DadScenes scene is active for the guardian, or a horror entity is near.
        if (!HJConfig.HIDE_AND_SEEK.get() || kid.isAtSchool() || kid.isBusy() || playing(kid)
                || kid.m_9236_() != guardian.m_9236_() || kid.m_20280_(guardian) > 24.0 * 24.0
                || DadScenes.ACTIVE.contains(guardian.m_20148_()) || horrorNear(kid)) {
            KidBrain.react(kid, "hide_cant", vars, null, 0, KidBrain.Priority.HIGH);
            return false;
        }
        ServerLevel level = (ServerLevel) kid.m_9236_();
        // testBounds limits the search; null leaves only the RADIUS square.
        BlockPos spot = findSpot(level, guardian, testBounds);
        if (spot == null) {
            KidBrain.react(kid, "hide_no_spot", vars, null, 0, KidBrain.Priority.HIGH);
            return false;
        }
        if (!aiAlreadySpoke) KidBrain.react(kid, "hide_start", vars, null, 0, KidBrain.Priority.HIGH);

        // Amplifier 0, with the ambient and visible flags both false.
        guardian.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_TICKS, 0, false, false));
        long now = level.m_46467_();
        Game game = new Game(kid.m_20148_(), guardian.m_20148_(), spot, now);
        GAMES.put(kid.m_20148_(), game);

        // The identity check against the stored Game skips the move if this round ended, or ended
        // and was replaced, during the delay; tick drops rounds that are still not hiding 70 ticks
        // after start.
        Scheduler.schedule(HIDE_DELAY, () -> {
            if (GAMES.get(kid.m_20148_()) != game || kid.m_213877_()) return;
            level.m_8767_(ParticleTypes.f_123759_, kid.m_20185_(), kid.m_20186_() + 0.4, kid.m_20189_(),
                    8, 0.2, 0.3, 0.2, 0.01);
            kid.removeBubble();
            kid.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            kid.setHiding(true);
        });
        return true;
    }

    /** 附近 32 格内有恐怖的东西就不玩。 */
    private static boolean horrorNear(LittleHerobrineEntity kid) {
        // Grows the kid's bounding box by 32 on every side and looks for any LivingEntity that
        // passes HorrorDetector.isHorror.
        return !kid.m_9236_().m_6443_(LivingEntity.class, kid.m_20191_().m_82400_(32.0),
                HorrorDetector::isHorror).isEmpty();
    }

    // ---------- 找地方 ----------

    /**
     * 挑个藏身处：从玩家脚下 BFS（平走、上一级、下一到三级），打分取最高——不见天、越暗、
     * 周围挡着的东西越多分越高，离起点 18 格左右最好，而且必须真的躲开玩家的视线。
     */
    @Nullable
    public static BlockPos findSpot(ServerLevel level, ServerPlayer player, @Nullable BoundingBox bounds) {
        // The BFS begins at the first standable cell among the player's feet block, one above,
        // then one below; if none is standable the result is null.
        BlockPos start = null;
        for (int dy : new int[]{0, 1, -1}) {
            BlockPos c = player.m_20183_().m_6630_(dy);
            if (KidManager.canStand(level, c)) { start = c; break; }
        }
        if (start == null) return null;
        Vec3 eye = player.m_146892_();

        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<Long> seen = new HashSet<>();
        queue.add(start);
        seen.add(start.m_121878_());
        BlockPos best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        var random = ThreadLocalRandom.current();
        // Cells are scored as they are polled; the loop ends when the queue empties or seen
        // reaches MAX_CELLS.
        while (!queue.isEmpty() && seen.size() < MAX_CELLS) {
            BlockPos c = queue.poll();
            // Horizontal Euclidean distance from start; y is ignored.
            double d = Math.sqrt(Math.pow(c.m_123341_() - start.m_123341_(), 2) + Math.pow(c.m_123343_() - start.m_123343_(), 2));
            if (d >= MIN_DISTANCE) {
                // Random jitter of up to 0.5 breaks ties between similar cells.
                double score = score(level, c, d) + random.nextDouble() * 0.5;
                // The raycasts in visible run only for a cell that would beat the current best.
                if (score > bestScore && !visible(level, eye, c, player)) {
                    best = c;
                    bestScore = score;
                }
            }
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos next = step(level, c, dir);
                if (next == null) continue;
                // RADIUS bounds a square (each axis up to 28) while MIN_DISTANCE is circular, so
                // corner cells can be about 39.6 blocks away.
                if (Math.abs(next.m_123341_() - start.m_123341_()) > RADIUS
                        || Math.abs(next.m_123343_() - start.m_123343_()) > RADIUS) continue;
                if (bounds != null && !bounds.m_71051_(next)) continue;
                // seen stores the packed long form of each position; add returns false for a
                // duplicate, so each cell is queued once.
                if (seen.add(next.m_121878_())) queue.add(next);
            }
        }
        return best;
    }

    /** 走一步：平地一步、走上 1 格、走下 1-3 格。 */
    @Nullable
    private static BlockPos step(ServerLevel level, BlockPos c, Direction dir) {
        BlockPos side = c.m_121945_(dir);
        if (KidManager.canStand(level, side)) return side;
        // Stepping up needs the block two above the current cell to be free for headroom, and the
        // side cell one higher to be standable.
        if (free(level, c.m_6630_(2)) && KidManager.canStand(level, side.m_7494_())) return side.m_7494_();
        // Dropping needs the side column to be open at foot and head height, then scans 1 to 3
        // blocks down; the first standable cell wins, and a solid block met first stops the drop.
        if (free(level, side) && free(level, side.m_7494_())) {
            for (int drop = 1; drop <= 3; drop++) {
                BlockPos down = side.m_6625_(drop);
                if (KidManager.canStand(level, down)) return down;
                if (!free(level, down)) return null;
            }
        }
        return null;
    }

    /** 没有碰撞体积，也没有流体。 */
    private static boolean free(ServerLevel level, BlockPos p) {
        return level.m_8055_(p).m_60812_(level, p).m_83281_()
                && level.m_6425_(p).m_76178_();
    }

    /**
     * Example: a covered cell with light 3, two solid sides at feet, one at head and 14 blocks out
     * scores 3 + 2 + 1.2 + 0.3 + 0.5 = 7.0.
     */
    private static double score(ServerLevel level, BlockPos c, double distance) {
        double s = 0;
        if (!level.m_45527_(c)) s += 3.0;                                   // 头顶有遮挡
        int light = level.m_46803_(c);
        if (light < 7) s += (7 - light) * 0.5;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (!free(level, c.m_121945_(dir))) s += 0.6;                   // 身边有东西挡着——角落、墙缝
            if (!free(level, c.m_121945_(dir).m_7494_())) s += 0.3;         // 头的高度旁边也有东西挡着
        }
        // Distance bonus is 1 at 18 blocks and loses 1/8 per block away, reaching 0 at 10 or at 26
        // and beyond.
        s += 1.0 - Math.min(1.0, Math.abs(distance - 18.0) / 8.0);          // 离起点 18 格左右最好
        return s;
    }

    /** 躲得开视线才算躲：脚和头两个高度的射线都得被挡住。 */
    private static boolean visible(ServerLevel level, Vec3 eye, BlockPos c, ServerPlayer viewer) {
        // Samples the cell centre at 0.2 and 0.75 above its floor; a clear ray at either height
        // makes the cell visible.
        return Sight.canSee(level, eye, new Vec3(c.m_123341_() + 0.5, c.m_123342_() + 0.2, c.m_123343_() + 0.5), viewer)
                || Sight.canSee(level, eye, new Vec3(c.m_123341_() + 0.5, c.m_123342_() + 0.75, c.m_123343_() + 0.5), viewer);
    }

    // ---------- 进行中 ----------

    /**
     * 钉住藏身处、隔一阵偷笑一声、看监护人有没有找到它；离太远、过场或恐怖的东西来了就取消，
     * 超时就结束。
     */
    public static void tick(MinecraftServer server) {
        if (GAMES.isEmpty()) return;
        // The loop iterates a copy because end and found remove entries from GAMES.
        for (Game game : new ArrayList<>(GAMES.values())) {
            LittleHerobrineEntity kid = KidManager.findKid(server, game.kidId);
            ServerPlayer p = server.m_6846_().m_11259_(game.guardianId);
            // A missing kid or guardian, a guardian failing either state check, or the two being
            // in different worlds ends the round without a reply.
            if (kid == null || p == null || !p.m_6084_() || p.m_5833_()
                    || p.m_9236_() != kid.m_9236_()) {
                end(game, kid, p, null);
                continue;
            }
            long now = kid.m_9236_().m_46467_();
            if (!kid.isHiding()) {
                // 该藏好了却还没藏：悄悄结束。
                if (now - game.start > HIDE_DELAY + 40) end(game, kid, p, null);
                continue;
            }

            // 4096 is 64 squared, so the round is cancelled beyond 64 blocks.
            if (kid.m_20280_(p) > 4096.0 || DadScenes.ACTIVE.contains(p.m_20148_()) || horrorNear(kid)) {
                end(game, kid, p, "hide_cancel");
                continue;
            }

            // 被推走了就放回藏身处。
            Vec3 at = Vec3.m_82539_(game.spot);
            // Snaps the kid back once it is more than 0.5 blocks (squared 0.25) from the spot.
            if (kid.m_20182_().m_82557_(at) > 0.25) kid.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);

            if (now >= game.nextGiggle) {
                kid.m_9236_().m_6263_(null, kid.m_20185_(), kid.m_20186_(), kid.m_20189_(), SoundEvents.f_12548_,
                        SoundSource.NEUTRAL, 0.45F, 1.6F);
                // The next giggle is 160 to 280 ticks away, since nextInt(121) yields 0 to 120.
                game.nextGiggle = now + 160 + ThreadLocalRandom.current().nextInt(121);
            }

            // 过了致盲时间才算数。
            if (now - game.start >= BLIND_TICKS && spotted(p, kid)) {
                found(game, kid, p, now);
            } else if (now - game.start > timeout()) {
                end(game, kid, p, "hide_timeout");
            }
        }
    }

    /**
     * 找到了：在 20 格内、视线没被挡住，并且要么近到 3 格内，要么它的身体中部在玩家视野里。
     */
    static boolean spotted(ServerPlayer p, LittleHerobrineEntity kid) {
        double d2 = p.m_20280_(kid);
        // 400 and 9 are squared distances for 20 and 3 blocks.
        if (d2 > 400.0 || !Sight.canSee(p, kid)) return false;
        return d2 <= 9.0 || Sight.inView(p, kid.m_20182_().m_82520_(0, kid.m_20206_() * 0.5, 0), 7.0);
    }

    /** 玩家碰到藏好的它：监护人算找到，别人只换来一声“嘘——”。 */
    public static boolean onTouched(LittleHerobrineEntity kid, ServerPlayer p) {
        Game game = GAMES.get(kid.m_20148_());
        if (game == null || !kid.isHiding()) return false;
        // A touch from anyone but the guardian brings a shush line and still returns true.
        if (!p.m_20148_().equals(game.guardianId)) {
            KidBrain.react(kid, "hide_shush", Map.of("player", p.m_7755_().getString()),
                    null, 0, KidBrain.Priority.HIGH);
            return true;
        }
        found(game, kid, p, kid.m_9236_().m_46467_());
        return true;
    }

    private static void found(Game game, LittleHerobrineEntity kid, ServerPlayer p, long now) {
        // Removed first so tick and onTouched cannot finish the same round twice.
        GAMES.remove(game.kidId);
        unhide(kid);
        Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
        // Seconds are counted from the end of the effect; example: found 400 ticks after start
        // gives (400 - 160) / 20 = 12, and a touch before that clamps to 1.
        vars.put("sec", Math.max(1, (now - game.start - BLIND_TICKS) / 20));
        kid.m_21563_().m_148051_(p);
        KidBrain.react(kid, "hide_found", vars, null, 0, KidBrain.Priority.HIGH);
        if (kid.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123748_, kid.m_20185_(), kid.m_20186_() + 0.8, kid.m_20189_(),
                    10, 0.3, 0.3, 0.3, 0);
        }
        HJAdvancements.award(p, "hide_seek");
    }

    /** 结束这个玩家当监护人的所有对局；玩家还活着且没断线时说一句取消的话。 */
    public static void cancelFor(ServerPlayer p) {
        for (Game game : new ArrayList<>(GAMES.values())) {
            if (!game.guardianId.equals(p.m_20148_())) continue;
            // The cancel line is spoken only when the player is alive and connected; otherwise the
            // kid is just unhidden.
            end(game, KidManager.findKid(p.f_8924_, game.kidId), p,
                    p.m_6084_() && !p.m_9232_() ? "hide_cancel" : null);
        }
    }

    private static void end(Game game, @Nullable LittleHerobrineEntity kid, @Nullable ServerPlayer p,
                            @Nullable String category) {
        // With no kid, only the map entry is dropped.
        GAMES.remove(game.kidId);
        if (kid == null) return;
        unhide(kid);
        // A null guardian or category ends the round silently with no teleport; the kid is moved
        // near the guardian only when both share a world.
        if (p != null && category != null) {
            if (p.m_9236_() == kid.m_9236_()) kid.teleportNear(p, false);
            KidBrain.react(kid, category, KidBrain.baseVars(kid), null, 0, KidBrain.Priority.HIGH);
        }
    }

    /** 出来，并恢复监护人设的坐下/跟随状态。 */
    private static void unhide(LittleHerobrineEntity kid) {
        kid.setHiding(false);
        if (kid.getGuardianId() != null && kid.m_9236_() instanceof ServerLevel sl) {
            // Sitting comes from the stored guardian record's stay flag; without a record the
            // sitting state is left unchanged.
            HJData.Guardian g = HJData.get(sl.m_7654_()).peek(kid.getGuardianId());
            if (g != null) kid.setSitting(g.stay);
        }
    }

    // ---------- 提示 ----------

    /** “你在哪啊”——按距离回一句冷暖提示。 */
    public static void where(LittleHerobrineEntity kid, ServerPlayer p) {
        // Example: 10 blocks away gives hide_warm; under 6 gives hot, and 14 or more gives cold.
        double d = Math.sqrt(kid.m_20280_(p));
        String category = d < 6 ? "hide_hot" : d < 14 ? "hide_warm" : "hide_cold";
        KidBrain.react(kid, category, KidBrain.baseVars(kid), null, 0, KidBrain.Priority.HIGH);
    }
}
