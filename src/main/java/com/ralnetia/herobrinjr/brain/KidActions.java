/*
 * Turns an AI reply into actions for the kid: the reply-level perform picks which of skill, work
 * tasks and raw commands run, and the string-level perform gates on guardian, school and the cheat
 * toggle before dispatching one skill. Skills that hand out help pass through onCooldown, which
 * both checks the cooldown and tells the player how long is left. findOre scans blocks around the
 * player and uses oreTag and direction to describe the hit, then shows a trail.
 */
package com.ralnetia.herobrinjr.brain;

import com.ralnetia.herobrinjr.ai.AiReply;
import com.ralnetia.herobrinjr.command.AiCommands;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.TalkingMob;
import com.ralnetia.herobrinjr.fun.CampfireStories;
import com.ralnetia.herobrinjr.fun.Costumes;
import com.ralnetia.herobrinjr.fun.HalloweenEvent;
import com.ralnetia.herobrinjr.fun.HideAndSeek;
import com.ralnetia.herobrinjr.fun.Pose;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.horror.HorrorPlay;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.work.WorkOrders;
import com.ralnetia.herobrinjr.work.WorkRunner;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

public final class KidActions {

    private KidActions() {}

    // skills that hand the player free stuff; only allowed when the config toggle is on
    private static final Set<String> CHEATY = Set.of("find_ore", "give_food", "heal", "night_vision", "home", "clear_weather");
    // skills that move the kid around; skipped when the same reply also hands out work tasks
    private static final Set<String> MOVING = Set.of("follow", "stay", "come", "attack", "trick_or_treat");

    /**
     * Example: action "follow" with a non-empty task list runs only the tasks, while
     * "go_to_school" with tasks runs only the skill. Commands run in both cases.
     */
    public static void perform(LittleHerobrineEntity kid, ServerPlayer actor, AiReply reply, String lang) {
        // going to school or hide and seek takes the kid away, so any tasks in the same reply are ignored;
        // otherwise tasks win over a moving skill
        boolean terminal = reply.action().equals("go_to_school") || reply.action().equals("hide_and_seek");
        boolean jobs = !terminal && !reply.tasks().isEmpty();
        // A non-moving skill still runs next to tasks, so "heal" plus a build order does both.
        if (!jobs || !MOVING.contains(reply.action())) perform(kid, actor, reply.action(), reply.ore(), lang);
        if (jobs) WorkOrders.fromAi(kid, actor, reply.tasks(), lang);
        // commands cover whatever the skill and the task list did not
        if (!reply.commands().isEmpty()) AiCommands.run(kid, actor, reply.commands(), lang);
    }

    /**
     * Order matters: the guardian check comes before the school redirect, so a stranger's orders
     * never reach the school, and the school redirect comes before the cheat check, so cheaty
     * orders at school go to the school rather than the "cheats disabled" line.
     */
    public static void perform(LittleHerobrineEntity kid, ServerPlayer actor, String action, String ore, String lang) {
        if (action == null || action.equals("none")) return;
        boolean guardian = actor.m_20148_().equals(kid.getGuardianId());
        // AI skills only for guardian
        if (!guardian) return;
        // Built before any branch because the school, cheat and cooldown replies all fill their
        // lines from these variables.
        var vars = KidBrain.baseVars(kid);
        // at school every order except removing the nametag goes to the school instead
        if (kid.isAtSchool() && !action.equals("remove_nametag")) {
            SchoolManager.onOrder(kid, actor, action);
            return;
        }
        if (CHEATY.contains(action) && !HJConfig.ALLOW_CHEATY_ACTIONS.get()) {
            KidBrain.say(kid, Lines.pick(lang, "cheats_disabled", vars));
            return;
        }
        // Each cooldown is in ticks and shown to the player in seconds (ticks / 20): give_food 600
        // s, heal 300 s, clear_weather 1200 s, night_vision 180 s, dance 20 s, home 600 s.
        switch (action) {
            case "follow" -> {
                kid.work().stop(WorkRunner.Cause.FOLLOW, false);
                kid.setSitting(false);
                // far away or in another dimension: fetch him
                if (kid.m_9236_() != actor.m_9236_() || kid.m_20280_(actor) > 256) KidManager.bringTo(kid, actor);
            }
            case "stay" -> {
                kid.work().stop(WorkRunner.Cause.STAY, false);
                kid.setSitting(true);
            }
            case "come" -> {
                kid.work().stop(WorkRunner.Cause.FOLLOW, false);
                kid.setSitting(false);
                KidManager.bringTo(kid, actor);
            }
            case "hunt" -> {
                // huntNow and playNow report whether anything happened; false gets the same
                // "horror_none" line.
                if (!kid.huntNow()) KidBrain.say(kid, Lines.pick(lang, "horror_none", vars));
            }
            case "bounce", "yeet" -> {
                if (!kid.playNow(action.equals("bounce") ? HorrorPlay.Style.BOUNCE : HorrorPlay.Style.YEET))
                    KidBrain.say(kid, Lines.pick(lang, "horror_none", vars));
            }
            case "attack" -> attackNearest(kid, actor, lang, vars);
            case "find_ore" -> findOre(kid, actor, ore, lang, vars);
            case "give_food" -> {
                if (onCooldown(kid, "give_food", 12000, lang, vars)) return;
                giveFood(actor);
            }
            case "heal" -> {
                if (onCooldown(kid, "heal", 6000, lang, vars)) return;
                actor.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 1)); // regeneration II
                actor.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 1200, 0)); // absorption
                ((ServerLevel) actor.m_9236_()).m_8767_(ParticleTypes.f_123748_, actor.m_20185_(), actor.m_20186_() + 1, actor.m_20189_(), 15, 0.4, 0.6, 0.4, 0);
            }
            case "clear_weather" -> {
                // only when it is actually raining in a dimension that has weather
                if (!(actor.m_9236_() instanceof ServerLevel sl) || !sl.m_6042_().f_223549_() || !sl.m_46471_()) {
                    KidBrain.say(kid, Lines.pick(lang, "weather_already_clear", vars));
                    return;
                }
                // The cooldown is checked only after the weather test, so asking while it is
                // already clear does not use up the cooldown.
                if (onCooldown(kid, "clear_weather", 24000, lang, vars)) return;
                sl.m_7654_().m_129783_().m_8606_(12000, 0, false, false);
                sl.m_5594_(null, actor.m_20183_(), SoundEvents.f_12090_, SoundSource.WEATHER, 0.6f, 1.6f);
            }
            case "night_vision" -> {
                if (onCooldown(kid, "night_vision", 3600, lang, vars)) return;
                actor.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 2400, 0));
            }
            case "dance" -> {
                if (onCooldown(kid, "dance", 400, lang, vars)) return;
                kid.startDance();
            }
            case "home" -> {
                if (onCooldown(kid, "home", 12000, lang, vars)) return;
                teleportHome(actor);
            }
            case "take_off_hat" -> Costumes.undress(kid, actor);
            case "hide_and_seek" -> HideAndSeek.start(kid, actor, true);
            case "tell_story" -> CampfireStories.requested(kid, actor, true);
            case "pose" -> Pose.start(kid, actor, true);
            case "trick_or_treat" -> HalloweenEvent.start(kid, actor, true);
            case "go_to_school" -> SchoolManager.send(kid, actor, SchoolManager.Source.AI);
            case "remove_nametag" -> NametagEgg.start(kid, actor, true);
            // Unknown action names do nothing and say nothing.
            default -> { /* ignore unknown */ }
        }
    }

    /**
     * Returns true when the action must be skipped; in that case it has already spoken the
     * cooldown line.
     */
    private static boolean onCooldown(LittleHerobrineEntity kid, String key, int ticks, String lang, Map<String, Object> vars) {
        // A true result from KidBrain.cooldown lets the action go ahead, so this returns false to
        // the caller.
        if (KidBrain.cooldown(kid, key, ticks)) return false;
        var v = new HashMap<>(vars);
        // Integer seconds: 250 ticks left gives "sec" = 12. The copy keeps the shared vars map
        // unchanged.
        v.put("sec", KidBrain.cooldownLeft(kid, key) / 20);
        KidBrain.say(kid, Lines.pick(lang, "cooldown", v));
        return true;
    }

    /**
     * Searches a box grown by 16 around the player, not around the kid.
     */
    private static void attackNearest(LittleHerobrineEntity kid, ServerPlayer actor, String lang, Map<String, Object> vars) {
        // hostile mobs only; talking mobs and horrors are left alone
        List<Mob> mobs = actor.m_9236_().m_6443_(Mob.class,
            actor.m_20191_().m_82400_(16), m -> m instanceof Enemy && m.m_6084_() && !(m instanceof TalkingMob)
                && !HorrorDetector.isHorror(m));
        // Ties keep whichever mob the stream meets first.
        Optional<Mob> target = mobs.stream().min(Comparator.comparingDouble(m -> m.m_20280_(actor)));
        if (target.isEmpty()) {
            KidBrain.say(kid, Lines.pick(lang, "attack_none", vars));
            return;
        }
        kid.setSitting(false);
        // Unlike follow, only a dimension change triggers the fetch here; a distant kid in the
        // same dimension is not moved.
        if (kid.m_9236_() != actor.m_9236_()) KidManager.bringTo(kid, actor);
        // Set last, once sitting is cleared and the kid is in the player's level.
        kid.m_6710_(target.get());
    }

    private static void giveFood(ServerPlayer p) {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        List<ItemStack> pool = List.of(
            new ItemStack(Items.f_42406_, 3),
            new ItemStack(Items.f_42580_, 2),
            new ItemStack(Items.f_42674_, 3),
            new ItemStack(Items.f_42572_, 6),
            new ItemStack(Items.f_42582_, 2),
            new ItemStack(Items.f_42687_, 1)
        );
        // Draws are independent with replacement, so the same item can come twice.
        for (int i = 0; i < 2; i++) { // two random items per cast
            give(p, pool.get(r.nextInt(pool.size())).m_41777_());
        }
        // The two bonus rolls are independent: about 10% and 5%, and both can hit in one cast.
        if (r.nextFloat() < 0.10f) give(p, new ItemStack(Items.f_42677_, 2)); // rare bonus
        if (r.nextFloat() < 0.05f) give(p, new ItemStack(Items.f_42502_));    // rarer bonus
        p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    /**
     * When the first call returns false the stack goes to the second one instead.
     */
    private static void give(Player p, ItemStack s) {
        if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false);
    }

    private static void teleportHome(ServerPlayer p) {
        // the player's respawn point in its own dimension; if there is none, the overworld spawn
        ServerLevel sl = p.f_8924_.m_129880_(p.m_8963_());
        BlockPos spawn = p.m_8961_();
        Vec3 dest = null;
        // Either the level or the respawn position missing skips straight to the fallback, as does
        // an empty result from the spawn lookup.
        if (sl != null && spawn != null)
            dest = Player.m_36130_(sl, spawn, p.m_8962_(), p.m_8964_(), true).orElse(null);
        // The fallback position is the overworld spawn column lifted to its top by the heightmap.
        if (dest == null) {
            sl = p.f_8924_.m_129783_();
            BlockPos w = sl.m_220360_();
            dest = Vec3.m_82539_(sl.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, w));
        }
        ((ServerLevel) p.m_9236_()).m_8767_(ParticleTypes.f_123760_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 40, 0.4, 0.8, 0.4, 0.3);
        // Particles are spawned before this call so they appear where the player stood; the sound
        // after it plays in the destination level at the new position.
        p.m_8999_(sl, dest.f_82479_, dest.f_82480_, dest.f_82481_, p.m_146908_(), p.m_146909_());
        sl.m_5594_(null, BlockPos.m_274446_(dest), SoundEvents.f_11852_, SoundSource.PLAYERS, 1f, 1f);
    }

    /** Ore kind -> Forge ore tag. */
    public static TagKey<Block> oreTag(String ore) {
        // A null ore would throw in this string switch; findOre replaces null and "none" with
        // "any" before calling.
        return switch (ore) {
            case "diamond" -> Tags.Blocks.ORES_DIAMOND;
            case "iron" -> Tags.Blocks.ORES_IRON;
            case "gold" -> Tags.Blocks.ORES_GOLD;
            case "coal" -> Tags.Blocks.ORES_COAL;
            case "emerald" -> Tags.Blocks.ORES_EMERALD;
            case "redstone" -> Tags.Blocks.ORES_REDSTONE;
            case "lapis" -> Tags.Blocks.ORES_LAPIS;
            case "copper" -> Tags.Blocks.ORES_COPPER;
            case "debris" -> Tags.Blocks.ORES_NETHERITE_SCRAP;
            case "quartz" -> Tags.Blocks.ORES_QUARTZ;
            default -> Tags.Blocks.ORES; // "any" and unknown kinds
        };
    }

    /**
     * Horizontal direction of the offset (dx, dz) as one of eight compass words. North is -z, east is +x.
     */
    public static String direction(String lang, double dx, double dz) {
        // Example: dx = 10, dz = 0 gives atan2(10, 0) = 90 degrees, which is sector 2; dz = 10, dx
        // = 0 gives 180, sector 4.
        double deg = Mth.m_14175_(Math.toDegrees(Math.atan2(dx, -dz))); // -180..180, 0=north, 90=east
        // floorMod folds negative sectors back into 0..7: -135 degrees rounds to -3 and becomes 5,
        // and -180 becomes -4 and then 4, the same sector as +180.
        int sector = Math.floorMod((int) Math.round(deg / 45.0), 8);
        return Lines.word(lang, "dir_" + sector, Map.of());
    }

    /** Find the nearest matching ore block and tell the player how far, which way and how deep. */
    public static void findOre(LittleHerobrineEntity kid, ServerPlayer p, String ore, String lang, Map<String, Object> vars) {
        if (onCooldown(kid, "find_ore", 300, lang, vars)) return; // 15s
        // The cleaned key is also used for the "ore_" word, so a missing ore reads as "any".
        String key = ore == null || ore.equals("none") ? "any" : ore;
        TagKey<Block> tag = oreTag(key);

        Level level = p.m_9236_();
        BlockPos origin = p.m_20183_();
        final int r = 24; // search radius (49x49x49 cells at most)
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // The vertical range is clipped to the level's build limits so the loop never reads
        // outside the world; near the bottom it may cover far fewer than 49 layers.
        int minY = Math.max(level.m_141937_(), origin.m_123342_() - r), maxY = Math.min(level.m_151558_() - 1, origin.m_123342_() + r);
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) for (int y = minY; y <= maxY; y++) {
            m.m_122178_(origin.m_123341_() + x, y, origin.m_123343_() + z);
            double d = m.m_123331_(origin);
            // Cells no closer than the current best skip the block lookup; with a strict
            // comparison, an equally close ore found later never replaces the first.
            if (d >= bestDist) continue;
            // m is moved to a new cell on every pass, so the stored best must not be m itself.
            if (level.m_8055_(m).m_204336_(tag)) { best = m.m_7949_(); bestDist = d; }
        }

        var v = new HashMap<>(vars);
        v.put("ore", Lines.word(lang, "ore_" + key, Map.of()));
        if (best == null) {
            KidBrain.say(kid, Lines.pick(lang, "ore_none", v));
            return;
        }
        // Offsets run from the player's block to the ore, so negative dy means the ore is below.
        int dx = best.m_123341_() - origin.m_123341_(), dz = best.m_123343_() - origin.m_123343_(), dy = best.m_123342_() - origin.m_123342_();
        // bestDist is a squared distance, so the square root gives blocks: an ore 3 across and 4
        // down has bestDist 25 and "dist" 5.
        v.put("dist", Math.round(Math.sqrt(bestDist)));
        v.put("dir", direction(lang, dx, dz));
        // vertical offset in words; within one block counts as the same level
        v.put("dy", dy < -1 ? Lines.word(lang, "dy_down", Map.of("n", -dy))
            : dy > 1 ? Lines.word(lang, "dy_up", Map.of("n", dy)) : Lines.word(lang, "dy_same", Map.of()));
        KidBrain.say(kid, Lines.pick(lang, "ore_found", v));
        kid.showOreTrail(best);
    }
}
