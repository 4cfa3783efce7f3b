package com.ralnetia.herobrinjr.school;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.brain.Channel;
import com.ralnetia.herobrinjr.brain.KidActions;
import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.dialogue.Speech;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.SchoolNpcEntity;
import com.ralnetia.herobrinjr.event.ServerEvents;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.registry.ModEntities;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.util.Scheduler;
import com.ralnetia.herobrinjr.work.WorkRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * The Monster School, guardian by guardian: sending the kid, building the school sites, the
 * classmates, the end-of-class bell, pickup, phone calls and the trip home.
 */
public final class SchoolManager {

    private SchoolManager() {}

    /** Where the request to go to school came from. */
    public enum Source { CHAT, AI, COMMAND }

    /** Within this range of a player the classmates spawn and the kid is restored at school. */
    private static final double NEAR = 48.0;
    /** Beyond this range of every player the classmates and the kid are removed again. */
    private static final double FAR = 80.0;

    private static final SchoolNpcEntity.Kind[] CLASSMATES = {
            SchoolNpcEntity.Kind.ZOMBIE, SchoolNpcEntity.Kind.SKELETON,
            SchoolNpcEntity.Kind.CREEPER, SchoolNpcEntity.Kind.ENDERMAN
    };
    /** The desk of each entry in CLASSMATES. */
    private static final int[] CLASSMATE_SEATS = {1, 3, 4, 6};

    private static final Map<Integer, List<UUID>> NPCS = new HashMap<>();
    /** The lesson state of each site's classmates; place them again when it changes. */
    private static final Map<Integer, Boolean> NPCS_IN_CLASS = new HashMap<>();
    private static final Map<UUID, Long> PHONE_COOLDOWN = new HashMap<>();

    /** Class length in ticks; overrides the config when positive. */
    public static int classTicksOverride = -1;

    /** The length of a lesson, in ticks: the config's minutes, or the override. */
    public static int classTicks() {
        // 1200 ticks make one minute at 20 ticks per second: 5 configured minutes give 6000 ticks.
        return classTicksOverride > 0
                ? classTicksOverride
                : (int) HJConfig.SCHOOL_CLASS_MINUTES.get() * 1200;
    }

    /** Whether the guardian has sent his kid to school and has not gotten him back yet. */
    public static boolean isAway(@Nullable HJData.Guardian g) {
        return g != null && g.school.away();
    }

    public static boolean isAway(MinecraftServer server, UUID playerId) {
        return isAway(HJData.get(server).peek(playerId));
    }

    /**
     * The classmates, lesson states and phone cooldowns live only in memory and are never saved;
     * after clearing, the classmates are spawned again.
     */
    public static void clearRuntime() {
        NPCS.clear();
        NPCS_IN_CLASS.clear();
        PHONE_COOLDOWN.clear();
    }

    // ---------------------------------------------------------------------------------------------
    // The kid goes to school.
    // ---------------------------------------------------------------------------------------------

    /**
     * Sends the kid to school, planning a new site when no known one is close enough. The kid only
     * announces it himself when the request did not come from the AI.
     *
     * @return whether the kid was sent.
     */
    public static boolean send(LittleHerobrineEntity kid, ServerPlayer guardian, Source source) {
        if (kid.getGuardianId() == null || !kid.getGuardianId().equals(guardian.getUUID())) return false;
        MinecraftServer server = guardian.server;
        HJData data = HJData.get(server);
        HJData.Guardian g = data.guardian(guardian.getUUID());
        Map<String, Object> vars = KidBrain.baseVars(kid);

        if (!HJConfig.SCHOOL_ENABLED.get()) {
            KidBrain.react(kid, "school_disabled", vars, null, 0, KidBrain.Priority.HIGH);
            return false;
        }
        // The kid is already away: the request is refused without a line from the kid.
        if (g.school.away() || kid.isAtSchool()) return false;

        if (kid.level().dimension() != Level.OVERWORLD || kid.isBusy() || DadScenes.ACTIVE.contains(guardian.getUUID())) {
            KidBrain.react(kid, "school_busy", vars, null, 0, KidBrain.Priority.HIGH);
            return false;
        }

        HJData.SchoolSite site = null;
        if (HJConfig.SCHOOL_ALLOW_BUILDING.get()) {
            site = nearestSite(data, guardian.blockPosition(), HJConfig.SCHOOL_REUSE_DISTANCE.get());
            if (site == null) {
                Optional<SitePlanner.Candidate> c = SitePlanner.plan(server.overworld(), guardian.blockPosition(),
                        HJConfig.SCHOOL_MIN_DISTANCE.get(),
                        Math.max(HJConfig.SCHOOL_MIN_DISTANCE.get(), HJConfig.SCHOOL_MAX_DISTANCE.get()),
                        server.overworld().getRandom());
                if (c.isEmpty()) {
                    KidBrain.react(kid, "school_no_site", vars, null, 0, KidBrain.Priority.HIGH);
                    return false;
                }
                // The new site starts unbuilt; tick builds it later, once all its chunks are
                // loaded.
                site = data.addSchool(c.get().origin(), c.get().facing(), false);
                HerobrinJr.LOGGER.info("[Herobrin Jr.] Monster School planned at {}", c.get().origin().toShortString());
            }
        }

        if (source != Source.AI) {
            KidBrain.react(kid, g.school.daysAttended == 0 ? "school_go_first" : "school_go", vars, null, 0,
                    KidBrain.Priority.HIGH);
        }
        kid.work().leaveWith(guardian, WorkRunner.Cause.SCHOOL);

        long now = server.overworld().getGameTime();
        g.school.reset();
        g.school.phase = HJData.SchoolPhase.AT_SCHOOL;
        // With no site (building disabled), siteId is -1. The class still runs, and at the end the
        // kid is sent straight home instead of waiting at a gate.
        g.school.siteId = site != null ? site.id : -1;
        g.school.startTick = now;
        // The stay order is stored and then cleared by finish when the day ends.
        g.school.prevStay = g.stay;
        data.setDirty();
        if (site != null) SchoolItems.giveCompass(guardian, site);
        HJAdvancements.award(guardian, "school_day");

        // After a short delay the kid is stored in the guardian's record and leaves the world.
        UUID kidId = kid.getUUID();
        UUID playerId = guardian.getUUID();
        HJData.SchoolSite target = site;
        // The 50-tick delay gives the kid time to leave. The record is checked again because the
        // day may have ended in the meantime, for example by a call-out or the kid's death; in
        // that case the kid is not stored.
        Scheduler.schedule(50, () -> {
            HJData d = HJData.get(server);
            HJData.Guardian rec = d.peek(playerId);
            LittleHerobrineEntity k = KidManager.findKid(server, kidId);
            if (rec == null || rec.school.phase != HJData.SchoolPhase.AT_SCHOOL || k == null) return;
            rec.school.snapshot = snapshot(k);
            d.setDirty();
            k.vanish();
            ServerPlayer p = server.getPlayerList().getPlayer(playerId);
            if (p == null) return;
            Map<String, Object> v = new HashMap<>(KidBrain.baseVars(k));
            // The class length is shown in whole minutes, at least 1, so a short override still
            // reads as one minute.
            v.put("min", Math.max(1, classTicks() / 1200));
            if (target != null) putWay(p, target, v);
            String lang = Lines.langOf(p);
            p.sendSystemMessage(Component.literal("[Herobrin Jr.] "
                    + Lines.word(lang, target != null ? "school_sent" : "school_sent_away", v))
                    .withStyle(ChatFormatting.GRAY));
        });
        return true;
    }

    @Nullable
    private static HJData.SchoolSite nearestSite(HJData data, BlockPos around, int maxDistance) {
        HJData.SchoolSite best = null;
        // Squared distances are compared, and the limit is squared as a double so the int cannot
        // overflow. On equal distance the later site wins.
        double bestDist = (double) maxDistance * maxDistance;
        for (HJData.SchoolSite s : data.schools()) {
            double d = s.origin.distSqr(around);
            if (d <= bestDist) {
                best = s;
                bestDist = d;
            }
        }
        return best;
    }

    static CompoundTag snapshot(LittleHerobrineEntity kid) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", EntityType.getKey(kid.getType()).toString());
        // saveWithoutId does not write the entity type, so "id" is added above to let the snapshot
        // be turned back into an entity later. Riders are removed so they are not restored along
        // with the kid.
        kid.saveWithoutId(tag);
        tag.remove("Passengers");
        return tag;
    }

    // ---------------------------------------------------------------------------------------------
    // Building and occupying.
    // ---------------------------------------------------------------------------------------------

    public static void tick(MinecraftServer server) {
        HJData data = HJData.get(server);
        // There is nothing to tick when no site exists and no kid is away.
        if (data.schools().isEmpty() && data.guardians().values().stream().noneMatch(g -> g.school.away())) return;
        ServerLevel ow = server.overworld();

        // The loops run over copies, so the schools and guardians can change during the tick
        // without disturbing the iteration.
        for (HJData.SchoolSite site : new ArrayList<>(data.schools())) {
            if (!site.built) tryBuild(server, data, site);
            if (site.built) tickNpcs(ow, data, site);
        }
        long now = ow.getGameTime();
        for (Map.Entry<UUID, HJData.Guardian> e : new ArrayList<>(data.guardians().entrySet())) {
            if (e.getValue().school.away()) tickGuardian(server, data, e.getKey(), e.getValue(), now);
        }
    }

    private static void tryBuild(MinecraftServer server, HJData data, HJData.SchoolSite site) {
        ServerLevel ow = server.overworld();
        BoundingBox box = new SchoolLayout(site.origin, site.facing).outerBounds();
        // Block to chunk coordinates: the arithmetic shift rounds down, so block x of -5 is in
        // chunk -1 and block x of 17 is in chunk 1.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                // Build only once every chunk the school covers is loaded.
                if (ow.getChunkSource().getChunkNow(cx, cz) == null) return;
            }
        }
        SchoolLayout probe = new SchoolLayout(site.origin, site.facing);
        // The floor height is measured at the planned origin, and the layout is then rebuilt at
        // that height before the safety check and the build.
        BlockPos origin = new BlockPos(site.origin.getX(), SitePlanner.floorY(ow, probe), site.origin.getZ());
        SchoolLayout layout = new SchoolLayout(origin, site.facing);

        if (!SitePlanner.safeToBuild(ow, layout)) {
            // The spot is no longer safe: move the site aside and point the school items at the new spot.
            site.origin = site.origin.relative(site.facing.getClockWise(), 26);
            data.setDirty();
            SchoolItems.retarget(server, site);
            HerobrinJr.LOGGER.info("[Herobrin Jr.] Monster School spot taken, moving it to {}", site.origin.toShortString());
            return;
        }

        // The school is built in the language of the nearest player.
        ServerPlayer nearest = nearestPlayer(ow, layout.center(), 160);
        SchoolBuilder.build(ow, origin, site.facing, nearest != null ? Lines.langOf(nearest) : "en");
        // The stored origin takes the measured floor height only once the school is built.
        site.origin = origin;
        site.built = true;
        data.setDirty();
        SchoolItems.retarget(server, site);
        HerobrinJr.LOGGER.info("[Herobrin Jr.] Monster School built at {}", origin.toShortString());
    }

    /** Builds a school in front of the player, facing him. */
    public static HJData.SchoolSite buildHere(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        Direction facing = Direction.fromYRot(p.getYRot());
        BlockPos center = p.blockPosition().relative(facing, 15);
        // The school is placed 15 blocks ahead and turned around, so its front faces the player.
        // It is stored as already built.
        Direction front = facing.getOpposite();
        // The floor sits one block below the player's feet.
        BlockPos origin = new BlockPos(center.getX(), p.blockPosition().getY() - 1, center.getZ());
        SchoolBuilder.build(level, origin, front, Lines.langOf(p));
        return HJData.get(p.server).addSchool(origin, front, true);
    }

    private static void tickNpcs(ServerLevel ow, HJData data, HJData.SchoolSite site) {
        SchoolLayout layout = new SchoolLayout(site.origin, site.facing);
        List<UUID> ids = NPCS.computeIfAbsent(site.id, k -> new ArrayList<>());
        // Drops ids whose entity has been removed or is not loaded in the overworld.
        ids.removeIf(id -> !(ow.getEntity(id) instanceof SchoolNpcEntity n) || n.isRemoved());

        if (nearestPlayer(ow, layout.center(), FAR) == null) {
            for (UUID id : ids) {
                Entity e = ow.getEntity(id);
                if (e != null) e.discard();
            }
            ids.clear();
            // Dropping the stored lesson state makes the next spawn place the classmates for the
            // current state.
            NPCS_IN_CLASS.remove(site.id);
            return;
        }
        // Classmates appear only with a player within NEAR and the school center loaded.
        if (nearestPlayer(ow, layout.center(), NEAR) == null || !ow.isLoaded(BlockPos.containing(layout.center()))) return;
        boolean inClass = data.guardians().values().stream()
                .anyMatch(g -> g.school.phase == HJData.SchoolPhase.AT_SCHOOL && g.school.siteId == site.id);
        if (ids.isEmpty()) {
            // Every kind is spawned, the principal included; entities that fail to be added are
            // not tracked.
            for (SchoolNpcEntity.Kind kind : SchoolNpcEntity.Kind.values()) {
                SchoolNpcEntity npc = ModEntities.npcType(kind).create(ow);
                if (npc == null) continue;
                npc.setCustomName(Component.translatable("herobrinjr.npc." + kind.id()));
                npc.setCustomNameVisible(true);
                placeNpc(npc, layout, inClass);
                if (ow.addFreshEntity(npc)) ids.add(npc.getUUID());
            }
            NPCS_IN_CLASS.put(site.id, inClass);
        } else if (!Boolean.valueOf(inClass).equals(NPCS_IN_CLASS.get(site.id))) {
            for (UUID id : ids) if (ow.getEntity(id) instanceof SchoolNpcEntity npc) placeNpc(npc, layout, inClass);
            NPCS_IN_CLASS.put(site.id, inClass);
        }
    }

    private static void placeNpc(SchoolNpcEntity npc, SchoolLayout layout, boolean inClass) {
        if (npc.kind() == SchoolNpcEntity.Kind.PRINCIPAL) {
            npc.placeAt(layout.principal(), layout.gateYaw(), false);
            return;
        }
        // i is the kind's position in CLASSMATES. The same index picks the desk from
        // CLASSMATE_SEATS and the yard spot.
        int i = 0;
        while (i < CLASSMATES.length && CLASSMATES[i] != npc.kind()) i++;
        // Only the zombie and the skeleton sit at their desks.
        boolean sits = npc.kind() == SchoolNpcEntity.Kind.ZOMBIE || npc.kind() == SchoolNpcEntity.Kind.SKELETON;
        if (inClass) {
            npc.placeAt(layout.seat(CLASSMATE_SEATS[i]), layout.seatYaw(), sits);
        } else {
            npc.placeAt(layout.yardSpot(i), layout.gateYaw(), false);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Wake, class, and the guardian who did not come.
    // ---------------------------------------------------------------------------------------------

    private static void tickGuardian(MinecraftServer server, HJData data, UUID playerId, HJData.Guardian g, long now) {
        ServerLevel ow = server.overworld();
        HJData.SchoolSite site = g.school.siteId >= 0 ? data.school(g.school.siteId) : null;
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        LittleHerobrineEntity kid = KidManager.findKid(server, g.kidId);
        // A kid found in the world but not at school is treated as absent here, so the code below
        // neither places nor stores him.
        if (kid != null && !kid.isAtSchool()) kid = null;

        SchoolLayout layout = site != null ? new SchoolLayout(site.origin, site.facing) : null;
        boolean waiting = g.school.phase == HJData.SchoolPhase.WAITING;

        // Restore the kid at his desk (or at the gate when waiting) once a player comes near a built
        // school, and store him again when nobody is around.
        if (layout != null && site.built && g.school.snapshot != null) {
            // The second findKid check makes sure no copy of the kid exists anywhere in the world,
            // including one that is out of school, so restoring cannot create a duplicate.
            if (kid == null && nearestPlayer(ow, layout.center(), NEAR) != null && ow.isLoaded(BlockPos.containing(layout.center()))
                    && KidManager.findKid(server, g.kidId) == null) {
                Vec3 pos = waiting ? layout.gate() : layout.seat(g.school.seat);
                float yaw = waiting ? layout.gateYaw() : layout.seatYaw();
                kid = KidManager.restore(server, g, ow, pos, yaw);
                if (kid != null) kid.placeAtSchool(pos, yaw, !waiting);
            } else if (kid != null && nearestPlayer(ow, layout.center(), FAR) == null) {
                g.school.snapshot = snapshot(kid);
                kid.discard();
                kid = null;
                data.setDirty();
            }
        }

        if (!waiting) {
            // 100 is 10 blocks squared. The early-visit line plays at most once per school day.
            if (kid != null && player != null && !g.school.visitedEarly
                    && player.level() == kid.level() && player.distanceToSqr(kid) < 100) {
                g.school.visitedEarly = true;
                data.setDirty();
                KidBrain.react(kid, "school_visit_early", Map.of(), null, 0, KidBrain.Priority.HIGH);
            }
            // Class runs until classTicks have passed since startTick. ringNow moves startTick
            // back, so that the bell rings on the next tick.
            if (now - g.school.startTick < classTicks()) return;
            if (site != null) ringBell(server, data, playerId, g, site, layout, kid, now);
            // No school site: the kid comes straight home.
            else if (player != null) sendHome(server, data, player, g, Release.HOME);
            return;
        }

        if (player == null) return;
        if (site == null) { sendHome(server, data, player, g, Release.HOME); return; }

        // The pickup timeout is counted from the bell: 10 minutes are 12000 ticks after
        // waitingSince.
        if (now - g.school.waitingSince >= (long) HJConfig.SCHOOL_PICKUP_TIMEOUT_MINUTES.get() * 1200L) {
            sendHome(server, data, player, g, Release.TIMEOUT);
            return;
        }

        // 36 is 6 blocks squared. Coming this close to the waiting kid starts the pickup scene,
        // unless a scene for this guardian is already running.
        if (kid != null && player.level() == kid.level() && player.distanceToSqr(kid) < 36.0) {
            if (!DadScenes.ACTIVE.contains(playerId)) {
                DadScenes.startSchoolPickup(player, kid, layout, !g.school.metTeacher);
            }
            return;
        }

        if (now - g.school.lastCallTick >= (long) HJConfig.SCHOOL_REMINDER_MINUTES.get() * 1200L) {
            g.school.lastCallTick = now;
            g.school.reminders++;
            data.setDirty();
            phone(server, player, g, "phone_reminder", site);
        }
    }

    /**
     * Class is over: the bell rings, the kid waits at the gate, and the guardian is phoned unless
     * he is already near the kid.
     */
    private static void ringBell(MinecraftServer server, HJData data, UUID playerId, HJData.Guardian g,
                                 HJData.SchoolSite site, SchoolLayout layout, @Nullable LittleHerobrineEntity kid, long now) {
        g.school.phase = HJData.SchoolPhase.WAITING;
        g.school.waitingSince = now;
        // Setting lastCallTick to the bell time means the first reminder comes one full reminder
        // interval after the bell.
        g.school.lastCallTick = now;
        data.setDirty();
        ServerLevel ow = server.overworld();

        if (site.built && ow.hasChunkAt(layout.bell()) && ow.getBlockState(layout.bell()).is(Blocks.BELL)) {
            ((BellBlock) Blocks.BELL).attemptToRing(ow, layout.bell(), layout.facing());
        }
        if (kid != null) {
            kid.placeAtSchool(layout.gate(), layout.gateYaw(), false);
            KidBrain.react(kid, "school_dismissed", Map.of(), null, 0, KidBrain.Priority.HIGH);
        }
        ServerPlayer p = server.getPlayerList().getPlayer(playerId);
        if (p != null) {
            p.playNotifySound(SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 0.6f, 1.0f);
            // 1024 is 32 blocks squared. A guardian closer than that hears the bell and gets no
            // dismissal call.
            if (kid == null || p.distanceToSqr(kid) > 1024.0) {
                phone(server, p, g, "phone_dismissed", site);
            }
        }
    }

    /** A phone call from the kid: two notes, then the spoken line, which the kid also remembers. */
    private static void phone(MinecraftServer server, ServerPlayer p, HJData.Guardian g, String category,
                              @Nullable HJData.SchoolSite site) {
        String lang = Lines.langOf(p);
        String kidName = kidName(g);
        Map<String, Object> vars = new HashMap<>();
        vars.put("player", p.getName().getString());
        vars.put("kid", kidName);
        // The minutes since the bell, rounded down and at least 1.
        vars.put("min", Math.max(1, (int) ((server.overworld().getGameTime() - g.school.waitingSince) / 1200L)));
        if (site != null) putWay(p, site, vars);
        String text = Lines.pick(lang, category, vars);

        p.playNotifySound(SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 0.8f, 1.6f);
        // Two notes 14 ticks apart, then the line at 32 ticks. Only the speech checks for a
        // disconnect; the memory is written at once.
        Scheduler.schedule(14, () -> p.playNotifySound(SoundEvents.NOTE_BLOCK_BELL.value(),
                SoundSource.PLAYERS, 0.8f, 1.6f));

        Scheduler.schedule(32, () -> {
            if (!p.hasDisconnected()) Speech.phone(p, kidName, text, lang);
        });
        KidBrain.rememberFor(server, p.getUUID(), "kid", "(phone) " + text, lang, kidName, p.getName().getString());
    }

    /**
     * Puts the way to the school gate into the vars: distance and direction when the player is in
     * the overworld, unknown otherwise, and always the gate position.
     */
    private static void putWay(ServerPlayer p, HJData.SchoolSite site, Map<String, Object> vars) {
        Vec3 gate = new SchoolLayout(site.origin, site.facing).gate();
        String lang = Lines.langOf(p);
        if (p.level().dimension() == Level.OVERWORLD) {
            // The straight-line distance, rounded to whole blocks.
            vars.put("dist", Math.round(Math.sqrt(p.distanceToSqr(gate))));
            vars.put("dir", KidActions.direction(lang, gate.x - p.getX(), gate.z - p.getZ()));
        } else {
            vars.put("dist", "?");
            vars.put("dir", Lines.word(lang, "unknown", Map.of()));
        }
        vars.put("pos", BlockPos.containing(gate).toShortString());
    }

    /** The custom name of the kid, from their school snapshot; a nameless kid wears his default name. */
    public static String kidName(HJData.Guardian g) {
        if (g.school.snapshot != null && g.school.snapshot.contains("CustomName")) {
            try {
                // CustomName is stored as component JSON; an empty result also falls back to the
                // default name.
                Component name = Component.Serializer.fromJson(g.school.snapshot.getString("CustomName"));
                if (name == null) return "Herobrin Jr.";
                return name.getString();
            } catch (RuntimeException ignored) {
                // An unreadable name falls back to the default one.
            }
        }
        return "Herobrin Jr.";
    }

    // ---------------------------------------------------------------------------------------------
    // Going home: pickup, call-out, timeout, death.
    // ---------------------------------------------------------------------------------------------

    /** Ends the school day after the guardian picked the kid up. */
    public static void release(LittleHerobrineEntity kid, ServerPlayer guardian) {
        finish(guardian.server, kid, guardian, Release.PICKUP);
    }

    /**
     * Ends the school day: counts the day, awards the advancements, clears the school state and
     * takes the kid out of school.
     */
    private static void finish(MinecraftServer server, LittleHerobrineEntity kid, ServerPlayer guardian, Release how) {
        HJData data = HJData.get(server);
        HJData.Guardian g = data.guardian(guardian.getUUID());
        if (how == Release.PICKUP || how == Release.TIMEOUT || how == Release.HOME) g.school.daysAttended++;
        if (how == Release.PICKUP) g.school.metTeacher = true;
        if (how == Release.PICKUP) HJAdvancements.award(guardian, "pickup");
        if (how == Release.TIMEOUT) HJAdvancements.award(guardian, "principal_timeout");
        int days = g.school.daysAttended;
        boolean met = g.school.metTeacher;
        // reset clears every school field, so the day count and the met-teacher flag are saved
        // first and put back. EARLY and CALLED_OUT releases leave the count unchanged.
        g.school.reset();
        g.school.daysAttended = days;
        g.school.metTeacher = met;
        g.stay = false;

        // Every third full school day sets a parent meeting for the next day.
        if (HJConfig.PARENT_MEETINGS.get() && days > 0 && days % 3 == 0
                && (how == Release.PICKUP || how == Release.TIMEOUT || how == Release.HOME)) {
            // One game day is 24000 ticks, so this is tomorrow's day index: dayTime 50000 is day
            // 2, so the meeting falls on day 3.
            g.meetingDay = server.overworld().getDayTime() / 24000L + 1L;
        }

        data.setDirty();
        kid.leaveSchool();
        kid.setSitting(false);
    }

    /** Grades the homework and hands the guardian the kid's report card. */
    public static void giveReportCard(ServerPlayer guardian, LittleHerobrineEntity kid) {
        HJData data = HJData.get(guardian.server);
        HJData.Guardian g = data.guardian(guardian.getUUID());
        Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
        vars.put("player", guardian.getName().getString());
        Homework.Result homework = Homework.grade(g);
        Homework.remember(guardian, homework);
        data.setDirty();
        // The count goes up only for building the card, so the card shows today as attended;
        // finish, which runs after this in sendHome, adds the day for real. Without the decrement
        // the day would be counted twice.
        g.school.daysAttended++; // the card already counts today
        ItemStack card = SchoolItems.reportCard(Lines.langOf(guardian), g, vars, homework);
        g.school.daysAttended--;
        if (!card.isEmpty() && !guardian.getInventory().add(card)) guardian.drop(card, false);
        guardian.level().playSound(null, guardian.blockPosition(), SoundEvents.BOOK_PAGE_TURN,
                SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    private enum Release { PICKUP, EARLY, CALLED_OUT, TIMEOUT, HOME }

    /**
     * The kid comes back to the guardian without a pickup: he is placed in front of the guardian,
     * and after a full day he brings a report card and maybe homework.
     */
    private static void sendHome(MinecraftServer server, HJData data, ServerPlayer p, HJData.Guardian g, Release how) {
        LittleHerobrineEntity kid = KidManager.findKid(server, g.kidId);
        // The kid appears two blocks in front of the guardian and is turned by 180 degrees to face
        // him.
        Vec3 pos = KidManager.standableNear(p.level(), p.blockPosition().relative(Direction.fromYRot(p.getYRot()), 2), p.position());
        if (kid == null) {
            kid = KidManager.restore(server, g, p.serverLevel(), pos, p.getYRot() + 180.0f);
        } else {
            kid.leaveSchool();
            kid = KidManager.bringTo(kid, p);
        }
        // The kid could not be found or restored: no day is counted and no card is given.
        if (kid == null) {
            // No kid to bring back: only clear the school state.
            g.school.reset();
            data.setDirty();
            return;
        }

        // Only a full school day earns a report card.
        if (how == Release.TIMEOUT || how == Release.HOME) giveReportCard(p, kid);

        finish(server, kid, p, how);

        String category = switch (how) {
            case TIMEOUT -> "school_timeout_home";
            case CALLED_OUT -> "school_called_out";
            default -> "school_home_alone";
        };
        KidBrain.react(kid, category, Map.of(), null, 0, KidBrain.Priority.HIGH);

        // Homework is only handed out after a full school day.
        if (how == Release.TIMEOUT || how == Release.HOME) {
            // Any old homework is dropped before a new task may be assigned; the task is announced
            // 120 ticks later, if the kid still exists.
            Homework.forget(p);
            Homework.Task task = Homework.maybeAssign(g);
            if (task != null) {
                data.setDirty();
                Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
                vars.put("task", Homework.describe(Lines.langOf(p), g.homework));
                LittleHerobrineEntity k = kid;
                Scheduler.schedule(120, () -> {
                    if (!k.isRemoved()) KidBrain.react(k, "school_homework_kid", vars, null, 0, KidBrain.Priority.HIGH);
                });
            }
        }
    }

    /** Calls the kid home from school early. */
    public static void callOut(ServerPlayer p) {
        HJData data = HJData.get(p.server);
        HJData.Guardian g = data.guardian(p.getUUID());
        if (g.school.away()) sendHome(p.server, data, p, g, Release.CALLED_OUT);
    }

    /** The guardian interacted with the kid at school. */
    public static void onGuardianInteract(LittleHerobrineEntity kid, ServerPlayer p) {
        pickUp(kid, p, true);
    }

    private static void pickUp(LittleHerobrineEntity kid, ServerPlayer p, boolean announce) {
        HJData data = HJData.get(p.server);
        HJData.Guardian g = data.guardian(p.getUUID());
        // Only an away guardian acting on his own kid can pick him up.
        if (!g.school.away() || !p.getUUID().equals(kid.getGuardianId())) return;

        if (g.school.phase == HJData.SchoolPhase.WAITING) {
            // Class is over: start the pickup scene.
            HJData.SchoolSite site = data.school(g.school.siteId);
            if (site != null && !DadScenes.ACTIVE.contains(p.getUUID())) {
                DadScenes.startSchoolPickup(p, kid, new SchoolLayout(site.origin, site.facing), !g.school.metTeacher);
            }
            return;
        }

        // Picked up during class: the day does not count.
        finish(p.server, kid, p, Release.EARLY);
        if (announce) KidBrain.react(kid, "school_early_pickup", Map.of(), null, 0, KidBrain.Priority.HIGH);
    }

    /** A follow or come order from nearby also picks the kid up, without an announcement. */
    public static void onOrder(LittleHerobrineEntity kid, ServerPlayer actor, String action) {
        // 256 is 16 blocks squared. Only a follow or come order given within that range counts as
        // a pickup.
        boolean near = actor.level() == kid.level() && actor.distanceToSqr(kid) < 256.0;
        if (near && ("follow".equals(action) || "come".equals(action))) pickUp(kid, actor, false);
    }

    // ---------------------------------------------------------------------------------------------
    // While away: the phone line, and the front door.
    // ---------------------------------------------------------------------------------------------

    /**
     * Chat while the kid is away: answered by phone when it was spoken or names the kid.
     *
     * @return true if the message was handled (the caller drops it).
     */
    public static boolean answerFromSchool(ServerPlayer p, String message, Channel channel) {
        HJData.Guardian g = HJData.get(p.server).peek(p.getUUID());
        if (g == null || !g.school.away()) return false;
        if (channel.spoken() || ServerEvents.mentions(message, kidName(g))) return answerFromSchool(p, message);
        return false;
    }

    /**
     * @return true if the message was handled (the caller drops it).
     */
    public static boolean answerFromSchool(ServerPlayer p, String message) {
        HJData.Guardian g = HJData.get(p.server).peek(p.getUUID());
        if (g == null || !g.school.away()) return false;
        // The kid remembers what the guardian said.
        KidBrain.rememberFor(p.server, p.getUUID(), "p:" + p.getName().getString(),
                message, Lines.langOf(p), kidName(g), p.getName().getString());

        long now = p.server.overworld().getGameTime();
        Long last = PHONE_COOLDOWN.get(p.getUUID());
        // The guardian's words were already remembered above. During the one-minute cooldown the
        // message is still reported as handled, so the caller drops it without another call.
        if (last != null && now - last < 1200L) return true; // at most one call a minute
        PHONE_COOLDOWN.put(p.getUUID(), now);

        HJData.SchoolSite site = g.school.siteId >= 0 ? HJData.get(p.server).school(g.school.siteId) : null;
        phone(p.server, p, g, g.school.phase == HJData.SchoolPhase.WAITING ? "phone_reminder" : "phone_busy_in_class", site);
        return true;
    }

    /** A guardian who logs in while the kid waits for pickup gets a call shortly after. */
    public static void onLogin(ServerPlayer p) {
        HJData data = HJData.get(p.server);
        HJData.Guardian g = data.peek(p.getUUID());
        // Only a guardian whose kid waits at a real site gets the login call.
        if (g == null || g.school.phase != HJData.SchoolPhase.WAITING || g.school.siteId < 0) return;
        long now = p.server.overworld().getGameTime();

        // Already timed out: no call.
        if (now - g.school.waitingSince >= (long) HJConfig.SCHOOL_PICKUP_TIMEOUT_MINUTES.get() * 1200L) return;

        // Setting lastCallTick here stops the reminder timer from firing right after the login
        // call.
        g.school.lastCallTick = now;
        data.setDirty();
        Scheduler.schedule(100, () -> {
            HJData.Guardian rec = HJData.get(p.server).peek(p.getUUID());
            // The record is read again after the delay, since the kid may have been picked up or
            // sent home during it.
            if (p.hasDisconnected() || rec == null || rec.school.phase != HJData.SchoolPhase.WAITING) return;
            phone(p.server, p, rec, "phone_login_waiting", HJData.get(p.server).school(rec.school.siteId));
        });
    }

    /** The classmates wave goodbye one after another. */
    public static void classmatesWave(ServerPlayer p) {
        HJData.Guardian g = HJData.get(p.server).peek(p.getUUID());
        if (g == null || g.school.siteId < 0) return;
        List<UUID> ids = NPCS.get(g.school.siteId);
        if (ids == null) return;
        String lang = Lines.langOf(p);
        Map<String, Object> vars = new HashMap<>();
        vars.put("player", p.getName().getString());
        vars.put("kid", kidName(g));
        int delay = 0;
        for (UUID id : ids) {
            if (!(p.serverLevel().getEntity(id) instanceof SchoolNpcEntity npc)
                    || npc.kind() == SchoolNpcEntity.Kind.PRINCIPAL) continue;
            String text = Lines.pick(lang, "classmate_bye_" + npc.kind().id(), vars);
            // Each classmate waves 16 ticks after the previous one; skipped entries do not add to
            // the delay.
            Scheduler.schedule(delay, () -> {
                if (!npc.isAlive()) return;
                npc.swing(InteractionHand.MAIN_HAND);
                npc.say(text, lang);
            });
            delay += 16;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Hints and state.
    // ---------------------------------------------------------------------------------------------

    /** Before the first school day, sometimes swaps the idle line for a school hint. */
    public static String idleHint(HJData.Guardian g, String normal) {
        if (!HJConfig.SCHOOL_ENABLED.get() || !HJConfig.SCHOOL_HINTS.get()) return normal;
        if (g.school.daysAttended > 0 || g.school.away()) return normal;
        // A 20 percent chance, and only before the first school day and while the kid is at home.
        return ThreadLocalRandom.current().nextFloat() < 0.20f ? "idle_school_hint" : normal;
    }

    /** Three random school anecdotes, joined with "; ". */
    public static String storyHints(String lang) {
        List<String> all = new ArrayList<>("tr".equals(lang) ? List.of(
                "creeper yangın tatbikatında gerçekten patladı",
                "iskelet çocuk kendi kol kemiğini kaybetti, bir köpek kaptı",
                "biri derste Enderman'ın gözüne baktı, ortalık karıştı",
                "zombi ödevini gerçekten yedi",
                "baban köylü korkutmadan sürpriz sınav yaptı",
                "Müdür 303 herkesin çakmağına el koydu",
                "beden eğitiminde creeper'ları söndürme çalıştınız",
                "teneffüste lavı kim döktü belli değil",
                "sınıf fotoğrafında sen yine gözüktün ama baban gözükmedi")
                : List.of(
                "the creeper actually exploded during the fire drill",
                "the skeleton kid lost his own arm bone and a dog ran off with it",
                "someone looked the Enderman kid in the eyes during class and chaos followed",
                "the zombie literally ate his homework",
                "dad gave a pop quiz on scaring villagers",
                "Principal 303 confiscated everyone's flint and steel",
                "PE was practice defusing creepers",
                "nobody knows who spilled the lava at recess",
                "class photo day: you showed up in the picture, dad didn't"));
        // List.of cannot be changed, so the lines are copied before the shuffle. Every list must
        // hold at least three lines for the three picks.
        Collections.shuffle(all);
        return String.join("; ", all.subList(0, 3));
    }

    /** Clears the school state of an away kid, keeping the days attended and whether the teacher was met. */
    public static void clear(HJData.Guardian g) {
        // Only an away kid is reset, keeping the same two values that finish keeps.
        if (!g.school.away()) return;
        int days = g.school.daysAttended;
        boolean met = g.school.metTeacher;
        g.school.reset();
        g.school.daysAttended = days;
        g.school.metTeacher = met;
    }

    /** The kid died while away: clear the school state. */
    public static void onKidDied(MinecraftServer server, UUID guardianId) {
        HJData data = HJData.get(server);
        HJData.Guardian g = data.peek(guardianId);
        if (g == null || !g.school.away()) return;
        clear(g);
        data.setDirty();
    }

    /** Ends the running class now. True if a class was running. */
    public static boolean ringNow(ServerPlayer p) {
        HJData.Guardian g = HJData.get(p.server).peek(p.getUUID());
        if (g == null || g.school.phase != HJData.SchoolPhase.AT_SCHOOL) return false;
        // Setting startTick back by one class length makes the next tick's time check ring the
        // bell.
        g.school.startTick = p.server.overworld().getGameTime() - classTicks();
        return true;
    }

    /** The school status as vars: {kid} {state} {dist} {dir} {pos}. */
    public static Map<String, Object> describe(ServerPlayer p, HJData.Guardian g) {
        Map<String, Object> vars = new HashMap<>();
        vars.put("kid", kidName(g));
        String lang = Lines.langOf(p);
        long now = p.server.overworld().getGameTime();
        // The minutes left, rounded up: with 6000 class ticks and 1300 elapsed, 4700 / 1200 = 3,
        // plus 1 gives 4.
        vars.put("state", g.school.phase == HJData.SchoolPhase.WAITING
                ? Lines.word(lang, "school_state_waiting", Map.of())
                : Lines.word(lang, "school_state_class",
                Map.of("min", Math.max(0, (classTicks() - (now - g.school.startTick)) / 1200L + 1))));
        HJData.SchoolSite site = g.school.siteId >= 0 ? HJData.get(p.server).school(g.school.siteId) : null;
        if (site != null) {
            putWay(p, site, vars);
        } else {
            vars.put("dist", "?");
            vars.put("dir", Lines.word(lang, "unknown", Map.of()));
            vars.put("pos", "?");
        }
        return vars;
    }

    @Nullable
    private static ServerPlayer nearestPlayer(ServerLevel level, Vec3 at, double range) {
        ServerPlayer best = null;
        // Spectators and players in other dimensions are skipped. On equal distance the later
        // player in the list wins.
        double bestDist = range * range;
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            if (p.isSpectator() || p.level() != level) continue;
            double d = p.distanceToSqr(at);
            if (d <= bestDist) { best = p; bestDist = d; }
        }
        return best;
    }
}
