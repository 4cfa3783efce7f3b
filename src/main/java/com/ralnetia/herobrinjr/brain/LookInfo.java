package com.ralnetia.herobrinjr.brain;

import com.ralnetia.herobrinjr.dialogue.Lines;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Summary of what a player is looking at. The server raycasts both the
 * crosshair and a view cone, and the kid's answer is built from this summary,
 * so it only mentions things that really are in that direction.
 */
public final class LookInfo {

    /** Crosshair raycast distance in blocks. */
    public static final double REACH = 48.0D;

    /** Name of the entity/block under the crosshair, or null if nothing/sky. */
    @Nullable
    public final String target;
    /** True if {@link #target} is an entity rather than a block. */
    public final boolean creature;
    /** Distance in blocks to what the crosshair hits. */
    public final double distance;
    /** True if the crosshair points at the open sky. */
    public final boolean sky;
    /** Horizontal offset from the player to the hit point (the view direction when nothing is hit). */
    public final double dx;
    /**
     * Z part of the same offset as dx. Together they are the heading passed to
     * KidActions.direction.
     */
    public final double dz;
    /** A few other things in the view direction (distinct). */
    public final List<String> around;

    private LookInfo(@Nullable String target, boolean creature, double distance,
                     boolean sky, double dx, double dz, List<String> around) {
        this.target = target;
        this.creature = creature;
        this.distance = distance;
        this.sky = sky;
        this.dx = dx;
        this.dz = dz;
        this.around = around;
    }

    /** Scans the player's crosshair and view cone. Server-side only. */
    public static LookInfo of(ServerPlayer player) {
        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        Vec3 view = player.m_20252_(1.0F).m_82541_();

        // Fluid.ANY makes a water or lava surface count as the hit. brief() uses Fluid.NONE and
        // looks through fluids.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                eye, eye.m_82549_(view.m_82490_(REACH)), ClipContext.Block.OUTLINE,
                ClipContext.Fluid.ANY, player));
        // On a miss this stays at the full reach. Otherwise the entity search stops at the first
        // block, so a creature behind a wall is never the target.
        double blockDist = blockHit.m_6662_() == HitResult.Type.MISS
                ? REACH : blockHit.m_82450_().m_82554_(eye);

        // The search box is the player's box swept along the ray and grown by 1 block. Only
        // entities passing both checks count, and an entity hit wins over the block hit.
        EntityHitResult entHit = ProjectileUtil.m_37304_(level, player, eye,
                eye.m_82549_(view.m_82490_(blockDist)),
                player.m_20191_().m_82369_(view.m_82490_(blockDist)).m_82400_(1.0D),
                e -> !e.m_5833_() && e.m_6087_());

        String target = null;
        boolean creature = false;
        Vec3 hit = null;
        if (entHit != null) {
            target = entHit.m_82443_().m_5446_().getString();
            creature = true;
            hit = entHit.m_82450_();
        } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
            target = blockName(level.m_8055_(blockHit.m_82425_()));
            hit = blockHit.m_82450_();
        }
        // Sky needs three things: nothing was hit, the unit view tilts upward (y above 0.2, about
        // 11.5 degrees), and the block above the player passes the level check.
        boolean sky = target == null && view.f_82480_ > 0.2D
                && level.m_45527_(player.m_20183_().m_7494_());

        // With no hit, distance stays 0 and dx/dz fall back to the unit view direction, so a
        // heading still exists.
        double distance = hit == null ? 0.0D : hit.m_82554_(eye);
        double dx = hit == null ? view.f_82479_ : hit.f_82479_ - player.m_20185_();
        double dz = hit == null ? view.f_82481_ : hit.f_82481_ - player.m_20189_();

        // Keeps insertion order (blocks, then creatures) and drops duplicates, so a wall struck by
        // many rays is named once.
        Set<String> around = new LinkedHashSet<>();
        // This adds 14 rays: 5 yaw offsets 8 degrees apart (-16 to 16) times 3 pitch offsets 6
        // degrees apart (-6 to 6), minus the centre ray already cast.
        for (int h = -2; h <= 2; h++) {
            for (int v = -1; v <= 1; v++) {
                if (h == 0 && v == 0) continue;
                Vec3 ray = Vec3.m_82498_(player.m_146909_() + v * 6.0F,
                        player.m_146908_() + h * 8.0F);
                BlockHitResult cone = level.m_45547_(new ClipContext(eye,
                        eye.m_82549_(ray.m_82490_(REACH)), ClipContext.Block.OUTLINE,
                        ClipContext.Fluid.ANY, player));
                if (cone.m_6662_() != HitResult.Type.MISS) {
                    around.add(blockName(level.m_8055_(cone.m_82425_())));
                }
            }
        }
        AABB box = new AABB(eye, eye).m_82400_(REACH);
        // Living, non-spectator entities inside a 14-degree cone around the view line, searched in
        // a box reaching 48 blocks each way.
        List<Entity> nearby = level.m_6249_(player, box, e -> e instanceof LivingEntity
                && !e.m_5833_()
                && e.m_146892_().m_82546_(eye).m_82541_().m_82526_(view) > Math.cos(Math.toRadians(14.0D))
                && player.m_142582_(e));
        // Nearest first. Only the closest four are named, each with its rounded distance, e.g.
        // "Zombie (12)".
        nearby.sort(Comparator.comparingDouble(e -> e.m_20280_(player)));
        for (Entity e : nearby.subList(0, Math.min(4, nearby.size()))) {
            around.add(e.m_5446_().getString()
                    + " (" + Math.round(e.m_20270_(player)) + ")");
        }
        // Creature entries carry a distance suffix, so this removal only ever matches block names.
        if (target != null) around.remove(target);
        List<String> list = new ArrayList<>(around);
        // At most eight entries. Blocks were added first, so a varied view can push every creature
        // out of the list.
        return new LookInfo(target, creature, distance, sky, dx, dz,
                list.subList(0, Math.min(8, list.size())));
    }

    /**
     * Short description of what is under the crosshair within 32 blocks: name,
     * id without the minecraft namespace, distance and direction. Null when
     * nothing is hit.
     */
    @Nullable
    public static String brief(ServerPlayer player, String lang) {
        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        Vec3 view = player.m_20252_(1.0F).m_82541_();
        // 32-block reach and Fluid.NONE, so unlike of() this looks through water and lava.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                eye, eye.m_82549_(view.m_82490_(32.0D)), ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, player));
        double blockDist = blockHit.m_6662_() == HitResult.Type.MISS
                ? 32.0D : blockHit.m_82450_().m_82554_(eye);
        EntityHitResult entHit = ProjectileUtil.m_37304_(level, player, eye,
                eye.m_82549_(view.m_82490_(blockDist)),
                player.m_20191_().m_82369_(view.m_82490_(blockDist)).m_82400_(1.0D),
                e -> !e.m_5833_() && e.m_6087_());
        String name;
        String id;
        Vec3 point;
        if (entHit != null) {
            name = entHit.m_82443_().m_5446_().getString();
            // String.valueOf turns a null id into "null" rather than throwing.
            id = String.valueOf(EntityType.m_20613_(entHit.m_82443_().m_6095_()));
            point = entHit.m_82450_();
        } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
            BlockState state = level.m_8055_(blockHit.m_82425_());
            name = blockName(state);
            id = String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()));
            point = blockHit.m_82450_();
        } else {
            return null;
        }
        // Drops the 10-character prefix, e.g. "minecraft:stone" becomes "stone". Other namespaces
        // such as "othermod:ore" are kept.
        if (id.startsWith("minecraft:")) id = id.substring(10);
        // Only "tr" gets Turkish wording; every other language gets English.
        boolean tr = "tr".equals(lang);
        return name + " (" + id + "), " + Math.round(point.m_82554_(eye))
                + (tr ? " blok, " : " blocks, ")
                + KidActions.direction(lang, point.f_82479_ - player.m_20185_(), point.f_82481_ - player.m_20189_());
    }

    private static String blockName(BlockState state) {
        return state.m_60734_().m_49954_().getString();
    }

    /** Readable summary of the crosshair target and what else is in that direction. */
    public String describe(String lang) {
        boolean tr = "tr".equals(lang);
        StringBuilder s = new StringBuilder();
        if (target != null) {
            s.append(tr ? "Nişangâhın üstündeki: " : "Under the crosshair: ").append(target)
                    .append(" (").append(Math.round(distance))
                    .append(tr ? " blok, " : " blocks, ")
                    .append(KidActions.direction(lang, dx, dz)).append(")");
        } else if (sky) {
            s.append(tr ? "Nişangâh gökyüzünde." : "The crosshair points at the open sky.");
        } else {
            // The 48 here repeats REACH, so change both together.
            s.append(tr ? "Nişangâh 48 blok içinde hiçbir şeye değmiyor."
                    : "Nothing under the crosshair within 48 blocks.");
        }
        if (!around.isEmpty()) {
            s.append(tr ? " | O yönde ayrıca: " : " | Also in that direction: ")
                    .append(String.join(", ", around));
        }
        return s.toString();
    }

    /** The Lines category best fitting this read. */
    public String category() {
        if (target != null) return "look_answer";
        if (sky) return "look_sky";
        // Same order of checks as describe(), so the category always matches the description.
        return around.isEmpty() ? "look_nothing" : "look_far";
    }

    /**
     * The Lines vars a category template needs: the target (or the first thing
     * around), plus distance and compass direction.
     */
    public Map<String, Object> vars(String lang, Map<String, Object> base) {
        Map<String, Object> v = new HashMap<>(base);
        // "?" is only used when there is neither a target nor anything around.
        v.put("target", target != null ? target
                : (around.isEmpty() ? "?" : around.get(0)));
        v.put("dist", Math.round(distance));
        v.put("dir", KidActions.direction(lang, dx, dz));
        return v;
    }

    /** A line from the fitting category, filled with this read. */
    public String answer(String lang, Map<String, Object> base) {
        return Lines.pick(lang, category(), vars(lang, base));
    }
}
