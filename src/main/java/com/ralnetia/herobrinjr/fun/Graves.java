package com.ralnetia.herobrinjr.fun;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.util.WorldEdits;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.Vec3;

/**
 * Grave markers. When the guardian dies near the kid, a sign is put next to
 * the death spot with the player's name and a short epitaph from the
 * {@code grave_epitaph} line pool. Each guardian has at most one grave; the
 * previous one is removed when a new one is placed. Controlled by
 * {@link HJConfig#GRAVES}.
 */
public final class Graves {

    /** Title line, on its own: it's what {@link #isGrave} looks for. */
    public static final String TITLE = "R.I.P.";
    /** Maximum characters per epitaph line. */
    public static final int LINE_CHARS = 15;

    /** Players whose death got a grave this session, to tell about on respawn. */
    private static final Map<UUID, BlockPos> TELL_AFTER_RESPAWN = new HashMap<>();
    private static final Set<UUID> TOLD = new HashSet<>();

    private Graves() {}

    public static void clear() {
        TELL_AFTER_RESPAWN.clear();
        TOLD.clear();
    }

    /** Put the grave. */
    @Nullable
    public static BlockPos onGuardianDeath(ServerPlayer guardian, LittleHerobrineEntity kid) {
        // No grave when graves are off, the kid is at school, the two are in different levels, or
        // they are more than 32 blocks apart (the check is on squared distance, so 1024).
        if (!WorldEdits.enabled(HJConfig.GRAVES) || kid.isAtSchool()
                || kid.m_9236_() != guardian.m_9236_()
                || kid.m_20280_(guardian) > 32 * 32) return null;
        ServerLevel level = guardian.m_284548_();
        BlockPos died = guardian.m_20183_();
        // A death outside the build height, such as in the void, gets no grave.
        if (died.m_123342_() < level.m_141937_() || died.m_123342_() >= level.m_151558_()) return null;
        BlockPos spot = findSpot(level, died);
        if (spot == null || !WorldEdits.allowed(level, guardian, List.of(spot))) return null;

        HJData data = HJData.get(guardian.f_8924_);
        HJData.Guardian g = data.guardian(guardian.m_20148_());
        // The old grave is cleared before the new sign is placed. If placing fails below, the
        // guardian is left with no grave at all.
        removeOld(level.m_7654_(), g);

        String lang = Lines.langOf(guardian);
        String[] epitaph = epitaph(Lines.pick(lang, "grave_epitaph", Map.of(
                "player", guardian.m_7755_().getString())));

        // Turn the sign toward where the player fell.
        Vec3 from = Vec3.m_82539_(died), to = Vec3.m_82539_(spot);
        // atan2 of the sign-to-death offset, shifted by 90 degrees into the game's yaw, where 0
        // faces south. A death straight north gives atan2(-1, 0) = -90, then -180, so the sign
        // faces north.
        float yaw = (float) (Mth.m_14136_(from.f_82481_ - to.f_82481_,
                from.f_82479_ - to.f_82479_) * (180 / Math.PI)) - 90.0F;
        BlockState sign = Blocks.f_50095_.m_49966_()
                .m_61124_(StandingSignBlock.f_56987_, RotationSegment.m_246374_(yaw));
        // Flag 3 updates neighbours and clients. Without a sign block entity there is nothing to
        // write, so no grave.
        if (!level.m_7731_(spot, sign, 3)
                || !(level.m_7702_(spot) instanceof SignBlockEntity be)) return null;

        SignText text = be.m_277142_()
                .m_276913_(0, Component.m_237113_(TITLE))
                .m_276913_(1, Component.m_237113_(clip(guardian.m_7755_().getString(), 16)))
                .m_276913_(2, Component.m_237113_(epitaph[0]))
                .m_276913_(3, Component.m_237113_(epitaph[1]));
        be.m_276956_(text, true);
        // The waxed flag is also what isGrave and removeOld check before pulling a sign down.
        be.m_277031_(true);            // waxed, so it can't be edited

        // A small puff of particles and a sound.
        level.m_8767_(ParticleTypes.f_123746_, spot.m_123341_() + .5, spot.m_123342_() + .6,
                spot.m_123343_() + .5, 12, .2, .3, .2, .01);
        level.m_5594_(null, spot, SoundEvents.f_12635_, SoundSource.BLOCKS, 1, .8F);

        // Dimension and position are stored so removeOld can find this sign after a restart. The
        // data is marked dirty so it gets saved.
        g.graveDim = level.m_46472_().m_135782_().toString();
        g.gravePos = spot;
        data.m_77762_();
        WorldEdits.log("Grave for " + guardian.m_7755_().getString(), spot, 1);
        // A later death before respawn replaces the queued spot.
        TELL_AFTER_RESPAWN.put(guardian.m_20148_(), spot);
        return spot;
    }

    /**
     * A spot next to the death position where a sign can stand. Looks at the
     * four sides and their diagonals, at the same height, then one up, then one down.
     */
    @Nullable
    static BlockPos findSpot(ServerLevel level, BlockPos died) {
        // Tries the same height, then one up, then one down. Within each height it goes north,
        // east, south, west, side before diagonal, for 24 candidates. The first fit wins.
        for (int dy : new int[]{0, 1, -1}) {
            for (Direction d : List.of(Direction.NORTH, Direction.EAST,
                    Direction.SOUTH, Direction.WEST)) {
                for (BlockPos c : List.of(died.m_121945_(d).m_6630_(dy),
                        died.m_121945_(d).m_121945_(d.m_122427_()).m_6630_(dy))) {
                    if (fits(level, c)) return c;
                }
            }
        }
        return null;
    }

    private static boolean fits(Level level, BlockPos c) {
        BlockState here = level.m_8055_(c);
        // Air, or a replaceable block with no fluid in it.
        if (!here.m_60795_() && !(here.m_247087_() && here.m_60819_().m_76178_())) return false;
        if (!Blocks.f_50095_.m_49966_().m_60710_(level, c)) return false;
        // None of the excluded blocks anywhere around the spot.
        for (BlockPos n : BlockPos.m_121940_(c.m_7918_(-1, -1, -1), c.m_7918_(1, 1, 1))) {
            // The 3x3x3 cube includes the spot itself.
            if (level.m_8055_(n).m_60713_(Blocks.f_49991_)
                    || level.m_8055_(n).m_60713_(Blocks.f_50083_)) return false;
        }
        return true;
    }

    /** @return two short epitaph lines. */
    public static String[] epitaph(String raw) {
        // Splits at the first bar only, so "a|b|c" gives "a" and "b|c". With no bar the second
        // line is empty.
        String[] parts = raw.split("\\|", 2);
        return new String[]{clip(parts[0].trim(), LINE_CHARS),
                parts.length > 1 ? clip(parts[1].trim(), LINE_CHARS) : ""};
    }

    private static String clip(String s, int max) {
        // Hard cut by character count, with no ellipsis.
        return s.length() <= max ? s : s.substring(0, max);
    }

    /** Clean up the previous grave before the next one goes in. */
    static void removeOld(MinecraftServer server, HJData.Guardian g) {
        if (g.graveDim == null || g.gravePos == null) return;
        ResourceLocation id = ResourceLocation.m_135820_(g.graveDim);
        ServerLevel level = id == null ? null
                : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        BlockPos pos = g.gravePos;
        // The record is cleared before the checks, so a grave in a missing level or an unloaded
        // chunk is forgotten and never retried.
        g.graveDim = null;
        g.gravePos = null;
        // An unloaded chunk is skipped, not loaded.
        if (level == null || !level.m_46749_(pos)) return;
        // Only pull down something that obviously is one of ours.
        if (level.m_7702_(pos) instanceof SignBlockEntity sign && isGrave(sign)) {
            level.m_7471_(pos, false);
        }
    }

    public static boolean isGrave(SignBlockEntity sign) {
        // Matches only while the sign is still waxed and line 0 is exactly TITLE.
        return sign.m_277118_()
                && TITLE.equals(sign.m_277142_().m_277138_(0, false).getString());
    }

    /** After respawn, the kid tells the player where the grave was put. */
    public static void afterRespawn(ServerPlayer player, LittleHerobrineEntity kid) {
        // Removing the entry means each grave is told about at most once.
        BlockPos spot = TELL_AFTER_RESPAWN.remove(player.m_20148_());
        if (spot == null) return;
        // Copied so x and z can be added without changing the map baseVars returns.
        Map<String, Object> vars = new java.util.HashMap<>(KidBrain.baseVars(kid));
        vars.put("x", spot.m_123341_());
        vars.put("z", spot.m_123343_());
        // Always the first time; after that only sometimes.
        if (TOLD.add(player.m_20148_()) || kid.m_9236_().f_46441_.m_188501_() < 0.35F) {
            KidBrain.react(kid, "grave_made", vars, null, 0, KidBrain.Priority.NORMAL);
        }
    }
}
