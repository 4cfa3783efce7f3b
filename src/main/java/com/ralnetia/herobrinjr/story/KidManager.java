package com.ralnetia.herobrinjr.story;

import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.fun.Costumes;
import com.ralnetia.herobrinjr.progress.HJAdvancements;
import com.ralnetia.herobrinjr.registry.ModEntities;
import com.ralnetia.herobrinjr.school.SchoolManager;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Finds, creates and moves the live little-Herobrine entity for a guardian. The entity is looked
 * up by UUID across all levels; the data's kidId is merely a pointer.
 */
public final class KidManager {
    private KidManager() {}

    @Nullable
    public static LittleHerobrineEntity findKid(MinecraftServer server, @Nullable UUID kidId) {
        // A guardian without a kidId has no kid.
        if (kidId == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_8791_(kidId);
            // An entity that fails the check is skipped, so the search goes on in other levels.
            if (e instanceof LittleHerobrineEntity kid && kid.m_6084_()) return kid;
        }
        return null;
    }

    @Nullable
    public static LittleHerobrineEntity kidOf(ServerPlayer player) {
        // peek may return null, and then there is no kid.
        HJData.Guardian g = HJData.get(player.f_8924_).peek(player.m_20148_());
        return g == null ? null : findKid(player.f_8924_, g.kidId);
    }

    /** Create the kid and attach it to {@code player}. */
    @Nullable
    public static LittleHerobrineEntity spawnKidFor(ServerPlayer player, ServerLevel level, Vec3 pos) {
        HJData data = HJData.get(player.f_8924_);
        HJData.Guardian g = data.guardian(player.m_20148_());

        // A previous kid of this guardian hands over his pocket and is removed once the new one is in.
        LittleHerobrineEntity old = findKid(player.f_8924_, g.kidId);

        LittleHerobrineEntity kid = ModEntities.LITTLE_HEROBRINE.get().m_20615_(level);
        // Returning here leaves the guardian data untouched.
        if (kid == null) return null;
        // The yaw is set opposite to the player's.
        kid.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_() + 180f, 0);
        kid.setGuardianId(player.m_20148_());
        g.kidId = kid.m_20148_();
        g.introDone = true;
        g.stay = false;
        g.dismissed = false;
        // A negative kidSince means no kid has been adopted yet.
        if (g.kidSince < 0) g.kidSince = HJData.today(); // only the first adoption sets the date
        SchoolManager.clear(g); // fresh start
        // A removed nametag stays removed on the new kid.
        if (g.nametagGone) kid.setNametagGone(true);
        Costumes.apply(kid, g);
        data.m_77762_();

        level.m_7967_(kid);
        // The old kid goes only after the new one is in the level, so the pocket has somewhere to
        // go.
        if (old != null) {
            old.handOverPocket(player);
            old.m_146870_();
        }
        HJAdvancements.award(player, "herobrin_jr");
        level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 25, 0.25, 0.4, 0.25, 0.02);
        level.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 12, 0.3, 0.4, 0.3, 0.02);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12052_, SoundSource.NEUTRAL, 1f, 1.3f);
        return kid;
    }

    /**
     * Teleport the kid to a guardian who has walked off. Returns the kid, or null if he cannot be
     * found after a change of level.
     */
    @Nullable
    public static LittleHerobrineEntity bringTo(LittleHerobrineEntity kid, ServerPlayer player) {
        // A kid at school stays where he is.
        if (kid.isAtSchool()) return kid;
        if (kid.m_9236_() == player.m_9236_()) {
            kid.teleportNear(player, false);
            return kid;
        }
        // Carrying between dimensions: reposition in the player's own level.
        ServerLevel target = player.m_284548_();
        // The id is taken before the move, because afterwards the kid may be a different entity
        // object in the target level.
        UUID id = kid.m_20148_();
        kid.removeBubble();
        // Land beside the player, not in them.
        Vec3 dest = standableNear(target, player.m_20183_(), player.m_20182_());
        // The old kid reference may be stale after this call; the caller must use the returned
        // entity.
        kid.m_264318_(target, dest.f_82479_, dest.f_82480_, dest.f_82481_, Set.of(), player.m_146908_(), 0f);
        Entity moved = target.m_8791_(id);
        return moved instanceof LittleHerobrineEntity k ? k : null;
    }

    /**
     * Restore a persisted kid into {@code level} from the snapshot, unless he is still alive
     * somewhere.
     */
    @Nullable
    public static LittleHerobrineEntity restore(MinecraftServer server, HJData.Guardian g,
                                                ServerLevel level, Vec3 pos, float yaw) {
        LittleHerobrineEntity existing = findKid(server, g.kidId);
        // An existing live kid is returned as is, so a restore never creates a duplicate.
        if (existing != null) return existing;
        if (g.school.snapshot == null) return null;
        Entity e = EntityType.m_20645_(g.school.snapshot.m_6426_(), level, ent -> {
            ent.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0f);
            return ent;
        });
        if (e instanceof LittleHerobrineEntity kid) {
            // If the level refuses the entity, the caller gets null rather than a kid that is not
            // in the world.
            if (!level.m_7967_(kid)) return null;
            level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 15, 0.25, 0.4, 0.25, 0.02);
            return kid;
        }
        return null;
    }

    /** A dry, roomy-enough place near a point; {@code fallback} if nothing turns up. */
    public static Vec3 standableNear(Level level, BlockPos around, Vec3 fallback) {
        // Radii 1 to 3 in each horizontal direction, from one block above down to two below.
        for (int r = 1; r <= 3; r++) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                // Nearer radii are tried first, and within each, higher spots before lower ones.
                // At most 48 positions are checked.
                for (int dy = 1; dy >= -2; dy--) {
                    BlockPos p = around.m_5484_(d, r).m_6630_(dy);
                    if (canStand(level, p)) return Vec3.m_82539_(p);
                }
            }
        }
        return fallback;
    }

    public static boolean canStand(Level level, BlockPos p) {
        // Needs a floor whose top face qualifies, open space at both feet and head height, and no
        // fluid at the feet.
        return level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP)
            && level.m_8055_(p).m_60812_(level, p).m_83281_()
            && level.m_8055_(p.m_7494_()).m_60812_(level, p.m_7494_()).m_83281_()
            && level.m_6425_(p).m_76178_();
    }
}
