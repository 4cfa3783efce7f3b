package com.ralnetia.herobrinjr.world;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.SchoolNpcEntity;
import com.ralnetia.herobrinjr.event.ServerEvents;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.registry.ModEntities;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.util.Ground;
import com.ralnetia.herobrinjr.util.Scheduler;
import com.ralnetia.herobrinjr.util.Sight;
import com.ralnetia.herobrinjr.util.WorldEdits;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Uncle 303's treasure hunt: after enough days an apparition appears near the
 * player at night; seeing it hands over a note with the first coordinates.
 * Each stop's chest points to the next, and the last one holds the treasure.
 */
@Mod.EventBusSubscriber(modid = "herobrinjr", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Uncle303Hunt {

    private Uncle303Hunt() {
    }

    /** Number of stops, the last one holding the treasure. */
    public static final int STOPS = 3;
    /** Days a stop stays valid before the hunt expires. */
    private static final int DAYS_PER_STOP = 5;

    /**
     * Player UUID to the game time they first came within 48 blocks of their current stop. It
     * lives only in memory and is reset when a new stop is set.
     */
    private static final Map<UUID, Long> NEAR_SINCE = new HashMap<>();

    /**
     * Fixed coordinates to use as the next stops, in order, instead of
     * rolling random ones. Empty in normal play; only read by
     * {@link #planStop}.
     */
    public static final Deque<int[]> TEST_STOPS = new ArrayDeque<>();

    /** Drop per-player proximity state. */
    public static void clear() {
        NEAR_SINCE.clear();
    }

    /** Called per guardian from the night tick: start or advance the hunt. */
    public static void observe(ServerPlayer p, LittleHerobrineEntity kid, HJData.Guardian g, boolean night) {
        // The hunt runs only in the overworld and only when treasure-hunt world edits are enabled.
        if (!WorldEdits.enabled(HJConfig.TREASURE_HUNT) || p.m_9236_().m_46472_() != Level.f_46428_) return;
        ServerLevel level = p.m_284548_();
        HJData data = HJData.get(p.f_8924_);
        long day = level.m_46468_() / 24000L;

        if (g.hunt.active()) {
            if (day > g.hunt.expires) {
                g.hunt.end(); // stop went stale unfound; the chain dies quietly
                data.m_77762_();
            } else {
                tickStop(p, g);
            }
            return;
        }
        // The first observation only starts the day clock.
        if (g.hunt.lastDay < 0) {
            g.hunt.lastDay = day;
            data.m_77762_();
            return;
        }
        if (!night || day - g.hunt.lastDay < HJConfig.TREASURE_DAYS.get()) return;
        // Roughly one call in 120 passes, on top of the night and day-count gates.
        if (level.f_46441_.m_188503_(120) != 0) return; // rare roll per night tick
        if (DadScenes.ACTIVE.contains(p.m_20148_()) || kid.isBusy() || kid.isWorking()) return;

        if (appear(p, 24, 32)) {
            g.hunt.lastDay = day;
            data.m_77762_();
            Scheduler.schedule(40, () -> {
                if (!kid.m_213877_())
                    KidBrain.react(kid, "uncle303_spot", KidBrain.baseVars(kid), null, 0, KidBrain.Priority.HIGH);
            });
        }
    }

    /**
     * Spawn the principal model near the player, facing them, haunting that
     * player. Returns whether one was placed.
     */
    public static boolean appear(ServerPlayer p, int minDist, int maxDist) {
        ServerLevel level = p.m_284548_();
        RandomSource r = level.f_46441_;
        for (int tries = 0; tries < 10; tries++) {
            double ang = r.m_188500_() * Math.PI * 2;
            // dist lies in [minDist, maxDist]. The max(1, …) keeps the bound positive when maxDist
            // < minDist, which gives exactly minDist.
            int dist = minDist + r.m_188503_(Math.max(1, maxDist - minDist + 1));
            int x = p.m_146903_() + (int) Math.round(Math.cos(ang) * dist);
            int z = p.m_146907_() + (int) Math.round(Math.sin(ang) * dist);
            // Skips spots whose chunk is not loaded rather than force it to load.
            if (!level.m_46805_(new BlockPos(x, p.m_146904_(), z))) continue; // chunk not loaded
            BlockPos feet = Ground.surface(level, x, z, p.m_146904_() + 16, p.m_146904_() - 16);
            if (feet == null) continue;
            SchoolNpcEntity npc = ModEntities.PRINCIPAL.get().m_20615_(level);
            if (npc == null) return false;
            Vec3 at = Vec3.m_82539_(feet);
            // The angle from the spot to the player, converted from radians to degrees, minus 90
            // to match the entity yaw convention, so the apparition faces the player.
            npc.placeAt(at, (float) (Mth.m_14136_(p.m_20189_() - at.f_82481_, p.m_20185_() - at.f_82479_) * 57.29577951308232) - 90.0F, false);
            npc.haunt(p.m_20148_());
            // Succeeds only if the level accepts the entity; otherwise another position is tried.
            if (level.m_7967_(npc)) {
                level.m_8767_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 1, at.f_82481_, 20, 0.3, 0.6, 0.3, 0.01);
                return true;
            }
        }
        return false;
    }

    /** The player saw it appear: the note with stop-one coordinates. */
    public static void onApparitionSeen(ServerPlayer p) {
        HJData data = HJData.get(p.f_8924_);
        HJData.Guardian g = data.guardian(p.m_20148_());
        // An ongoing hunt is not restarted, so no second note is handed out.
        if (g.hunt.active()) return;
        ServerLevel level = p.m_284548_();
        int[] stop = planStop(level, p.m_146903_(), p.m_146907_());
        g.hunt.stop = 1;
        g.hunt.x = stop[0];
        g.hunt.z = stop[1];
        g.hunt.chest = null;
        // The hunt ends once the day exceeds expires, so a stop stays valid through the fifth day
        // after today.
        g.hunt.expires = level.m_46468_() / 24000L + DAYS_PER_STOP;
        data.m_77762_();
        NEAR_SINCE.remove(p.m_20148_());
        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p, g.hunt.x, g.hunt.z, 1);
        ItemStack note = DadScenes.writtenBook(lang, "uncle303_note", vars);
        // Drops the note at the player when the inventory cannot take it.
        if (!note.m_41619_() && !p.m_150109_().m_36054_(note)) p.m_36176_(note, false);
        p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1, 0.8f);
        LittleHerobrineEntity kid = ServerEvents.companion(p);
        if (kid != null)
            Scheduler.schedule(60, () -> {
                if (!kid.m_213877_())
                    KidBrain.react(kid, "uncle303_note_kid", vars, null, 0, KidBrain.Priority.HIGH);
            });
    }

    /** The apparition went unseen: make the next day eligible for another try. */
    public static void onApparitionMissed(MinecraftServer server, UUID playerId) {
        HJData data = HJData.get(server);
        HJData.Guardian g = data.peek(playerId);
        // peek is used so an unknown player gets no new guardian record.
        if (g == null || g.hunt.active()) return;
        // Back-dates the clock so the check in observe passes again from tomorrow. With
        // TREASURE_DAYS 7 on day 20, lastDay becomes 14: day 20 gives 6 < 7 and is skipped, day 21
        // gives 7 and is eligible.
        g.hunt.lastDay = server.m_129783_().m_46468_() / 24000L - HJConfig.TREASURE_DAYS.get() + 1;
        data.m_77762_();
    }

    /**
     * Next stop: the front of {@link #TEST_STOPS} if any, else 60-110 blocks
     * from the given position, preferring dry land inside the world border.
     */
    static int[] planStop(ServerLevel level, int fromX, int fromZ) {
        // Consumes the queued coordinates in order, one per planned stop.
        if (!TEST_STOPS.isEmpty()) return TEST_STOPS.poll();
        var gen = level.m_7726_().m_8481_();
        var noise = level.m_7726_().m_214994_();
        RandomSource r = level.f_46441_;
        int[] last = new int[]{fromX + 80, fromZ};
        for (int tries = 0; tries < 12; tries++) {
            double ang = r.m_188500_() * Math.PI * 2;
            // 60 to 110 blocks, since the bound of 51 gives 0 to 50.
            int dist = 60 + r.m_188503_(51);
            int x = fromX + (int) Math.round(Math.cos(ang) * dist);
            int z = fromZ + (int) Math.round(Math.sin(ang) * dist);
            last = new int[]{x, z};
            if (!level.m_6857_().m_156093_(x, z)) continue; // outside the world border
            int surface = gen.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, noise);
            int floor = gen.m_214096_(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, noise);
            // The worldgen surface heightmap counts fluids and the ocean-floor one does not. Equal
            // heights mean no water column, so this is dry land.
            if (surface <= floor) return last; // dry land
        }
        // After 12 failed rolls the last roll is returned anyway, even if it lies outside the
        // border or over water. The initial value of last is always overwritten by the first roll.
        return last;
    }

    /** Place the current stop's chest once the player gets near it. */
    public static void tickStop(ServerPlayer p, HJData.Guardian g) {
        if (g.hunt.chest != null) return; // already placed
        ServerLevel level = p.m_284548_();
        // Horizontal distance to the centre of the stop's block; height is ignored.
        double dist = Math.sqrt(Math.pow(g.hunt.x + 0.5 - p.m_20185_(), 2) + Math.pow(g.hunt.z + 0.5 - p.m_20189_(), 2));
        if (dist > 48) {
            NEAR_SINCE.remove(p.m_20148_());
            return;
        }
        long now = level.m_46467_();
        // Records the first tick the player came within 48 blocks. It is kept even while the chunk
        // below is unloaded, so that wait counts too.
        long since = NEAR_SINCE.computeIfAbsent(p.m_20148_(), k -> now);
        if (!level.m_46805_(new BlockPos(g.hunt.x, p.m_146904_(), g.hunt.z))) return; // don't force loads
        // Don't pop the chest in while the player watches the spot from afar,
        // unless they've been near for 200 ticks or come within 12 blocks.
        Vec3 column = new Vec3(g.hunt.x + 0.5, p.m_20188_(), g.hunt.z + 0.5);
        // Delays only while all three hold: farther than 12 blocks, near for under 200 ticks, and
        // the column in view. Breaking any one of them lets the chest appear.
        if (dist > 12 && now - since < 200 && Sight.inView(p, column, 60)) return;
        BlockPos spot = chestSpot(level, p, g, dist <= 12);
        if (spot != null) placeChest(level, p, g, spot);
    }

    /**
     * A spot the chest may be placed at: ground at the stop, sliding the stop
     * 8 blocks in a random direction when that fails; when the player is
     * close, a standable spot near the player as a last resort.
     */
    @Nullable
    private static BlockPos chestSpot(ServerLevel level, ServerPlayer p, HJData.Guardian g, boolean guardianThere) {
        int x = g.hunt.x, z = g.hunt.z;
        Direction[] dirs = {Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.NORTH};
        // Up to five ground probes. Each failure slides 8 blocks in a random cardinal direction,
        // so the probe ends at most 32 blocks from the planned stop.
        for (int slide = 0; slide <= 4; slide++) {
            BlockPos feet = Ground.openGround(level, x, z, p.m_146904_() + 24, p.m_146904_() - 24);
            if (feet == null) feet = Ground.surface(level, x, z, p.m_146904_() + 24, p.m_146904_() - 24);
            if (feet != null && level.m_46805_(feet) && WorldEdits.allowed(level, p, List.of(feet))) {
                // Moves the stop to where the chest actually went. The chest's label and later
                // distance checks then use the real spot.
                g.hunt.x = feet.m_123341_();
                g.hunt.z = feet.m_123343_();
                return feet;
            }
            // Drift a few blocks along a random cardinal direction before
            // retrying, rather than give up outright.
            Direction d = dirs[level.f_46441_.m_188503_(dirs.length)];
            x += d.m_122429_() * 8;
            z += d.m_122431_() * 8;
        }
        // The spot near the player is a fallback only when the player is within 12 blocks of the
        // stop.
        if (!guardianThere) return null;
        Vec3 near = KidManager.standableNear(level, p.m_20183_(), p.m_20182_());
        BlockPos feet = BlockPos.m_274446_(near);
        // Never places the chest in the block the player stands in.
        return feet.equals(p.m_20183_()) ? null : (WorldEdits.allowed(level, p, List.of(feet)) ? feet : null);
    }

    private static void placeChest(ServerLevel level, ServerPlayer p, HJData.Guardian g, BlockPos spot) {
        Direction facing = Direction.m_122366_(p.m_20185_() - spot.m_123341_(), 0, p.m_20189_() - spot.m_123343_());
        // A chest's FACING accepts only horizontal directions, so a vertical result falls back to
        // north.
        if (facing.m_122434_().m_122478_()) facing = Direction.NORTH;
        level.m_7731_(spot, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing), 3);
        // The rest needs the chest's block entity. Without it nothing is filled and nothing is
        // recorded.
        if (!(level.m_7702_(spot) instanceof ChestBlockEntity chest)) return;

        String lang = Lines.langOf(p);
        Map<String, Object> vars = vars(p, g.hunt.x, g.hunt.z, g.hunt.stop);
        chest.m_58638_(Component.m_237113_(Lines.word(lang, "uncle303_chest", vars)).m_130940_(ChatFormatting.WHITE));
        List<ItemStack> loot = new ArrayList<>();
        RandomSource r = level.f_46441_;
        if (g.hunt.stop < STOPS) {
            int[] next = planStop(level, spot.m_123341_(), spot.m_123343_());
            g.hunt.nextX = next[0];
            g.hunt.nextZ = next[1];
            loot.add(DadScenes.writtenBook(lang, "uncle303_redirect", vars(p, next[0], next[1], g.hunt.stop + 1)));
            loot.add(new ItemStack(Items.f_42406_, 2 + r.m_188503_(3)));
            loot.add(new ItemStack(Items.f_42416_, 1 + r.m_188503_(3)));
            if (r.m_188499_()) loot.add(new ItemStack(Items.f_42572_, 3 + r.m_188503_(4)));
        } else {
            loot.add(DadScenes.writtenBook(lang, "uncle303_final", vars));
            loot.add(new ItemStack(Items.f_42415_, 2 + r.m_188503_(2)));
            loot.add(new ItemStack(Items.f_42616_, 4 + r.m_188503_(4)));
            loot.add(new ItemStack(Items.f_42436_));
            loot.add(new ItemStack(Items.f_42572_, 8));
            loot.add(hoodie(lang, vars));
        }
        for (int i = 0; i < loot.size() && i < chest.m_6643_(); i++)
            if (!loot.get(i).m_41619_()) chest.m_6836_((i * 4 + 4) % chest.m_6643_(), loot.get(i));

        // Set only after the chest is filled. If the block entity was missing above, chest stays
        // null and the next tick retries placement.
        g.hunt.chest = spot;
        HJData.get(p.f_8924_).m_77762_();
        level.m_8767_(ParticleTypes.f_123789_, spot.m_123341_() + 0.5, spot.m_123342_() + 0.8, spot.m_123343_() + 0.5, 30, 0.3, 0.4, 0.3, 0.02);
        level.m_5594_(null, spot, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.8f, 0.7f);
        WorldEdits.log("Uncle 303's chest " + g.hunt.stop + "/" + STOPS + " for " + p.m_7755_().getString(), spot, 1);
    }

    static ItemStack hoodie(String lang, Map<String, Object> vars) {
        ItemStack hoodie = new ItemStack(Items.f_42408_);
        ((DyeableLeatherItem) Items.f_42408_).m_41115_(hoodie, 0xEEEEEE);
        hoodie.m_41714_(Component.m_237113_(Lines.word(lang, "uncle303_hoodie", vars)).m_130940_(ChatFormatting.WHITE));
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237113_(Lines.word(lang, "uncle303_hoodie_lore", vars))
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC))));
        // Lore lines are stored as JSON text strings under the display tag.
        hoodie.m_41698_("display").m_128365_("Lore", lore);
        return hoodie;
    }

    /** A right-click on any active hunt chest counts as opening it. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        BlockPos pos = event.getPos();
        for (var e : HJData.get(p.f_8924_).guardians().entrySet()) {
            HJData.Guardian g = e.getValue();
            if (g.hunt.active() && pos.equals(g.hunt.chest)) {
                final UUID owner = e.getKey();
                // The first hunt whose chest matches wins. Handling waits two ticks after the
                // click.
                Scheduler.schedule(2, () -> opened(p.f_8924_, owner, p));
                return;
            }
        }
    }

    /** A chest opened: next leg begins, or the ending. */
    public static void opened(MinecraftServer server, UUID ownerId, ServerPlayer opener) {
        HJData data = HJData.get(server);
        HJData.Guardian g = data.peek(ownerId);
        // After a redirect chest is null, and after the final stop the hunt is ended. A second
        // scheduled call for the same chest therefore does nothing.
        if (g == null || !g.hunt.active() || g.hunt.chest == null) return;
        ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
        LittleHerobrineEntity kid = owner != null ? ServerEvents.companion(owner) : null;

        if (g.hunt.stop < STOPS) {
            // Built before stop++ with stop + 1, so the text names the stop being sent to. When
            // the owner is offline, the opener's name is used.
            Map<String, Object> vars = vars(owner != null ? owner : opener, g.hunt.nextX, g.hunt.nextZ, g.hunt.stop + 1);
            g.hunt.stop++;
            g.hunt.x = g.hunt.nextX;
            g.hunt.z = g.hunt.nextZ;
            g.hunt.chest = null;
            g.hunt.expires = server.m_129783_().m_46468_() / 24000L + DAYS_PER_STOP;
            NEAR_SINCE.remove(ownerId);
            if (kid != null)
                KidBrain.react(kid, "uncle303_chest_redirect", vars, null, 0, KidBrain.Priority.HIGH);
        } else {
            g.hunt.end();
            if (kid != null)
                KidBrain.react(kid, "uncle303_done", KidBrain.baseVars(kid), null, 0, KidBrain.Priority.HIGH);
            // The hunt's owner gets the advancement, and the opener too if it's someone else.
            HJAdvancements.award(owner, "treasure_303");
            // Compares references. An opener who is not the online owner also gets the
            // advancement.
            if (opener != owner) HJAdvancements.award(opener, "treasure_303");
        }
        data.m_77762_();
    }

    private static Map<String, Object> vars(ServerPlayer p, int x, int z, int step) {
        Map<String, Object> vars = new HashMap<>();
        vars.put("player", p.m_7755_().getString());
        vars.put("x", x);
        vars.put("z", z);
        vars.put("step", step);
        LittleHerobrineEntity kid = KidManager.kidOf(p);
        vars.put("kid", kid != null ? kid.kidName() : "Herobrin Jr.");
        return vars;
    }
}
