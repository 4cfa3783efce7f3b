package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.TalkingMob;
import com.ralnetia.herobrinjr.school.SitePlanner;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Bucketable;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.StemGrownBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.level.BlockEvent;

/**
 * The guards working needs: "is this entity fair game" (owned, leashed, bucketed, ridden and
 * config-ignored mobs are spared), the block probes (near-a-build, exposed, seen — so no x-ray),
 * breakability against the guardian's permissions through a fake player, and the crop rules.
 * All stateless helpers apart from the probing flag.
 */
public final class WorkRules {

    private WorkRules() {
    }

    // --- what may be hunted ---------------------------------------------------------------

    /** True if the kid may kill this. {@code target} is the resolved request ({@link Targets#creatures}):
     *  an exact request may include villagers, golems and allays. */
    public static boolean killable(LittleHerobrineEntity kid, LivingEntity e, Targets.Creatures target) {
        // Anything that isn't a Mob is refused here. The Mob binding made on this line is used by
        // the leash check below.
        if (e == kid || !e.m_6084_() || e instanceof Player || e instanceof TalkingMob
                || !(e instanceof Mob mob)) return false;
        // Config-ignored entity types and the bosses.
        if (HJConfig.IGNORED_ENTITIES.get().contains(String.valueOf(BuiltInRegistries.f_256780_.m_7981_(e.m_6095_())))) return false;
        if (e.m_6095_().m_204039_(Tags.EntityTypes.BOSSES)) return false;
        // Anything with an owner is off limits.
        if (e instanceof OwnableEntity owned && owned.m_21805_() != null) return false;
        // Leashed mobs and bucket-caught ones belong to someone.
        if (mob.m_21523_() || (e instanceof Bucketable b && b.m_27487_())) return false;
        // Never one carrying a player or ridden by one.
        if (e.m_20197_().stream().anyMatch(Player.class::isInstance)
                || e.m_20202_() instanceof Player) return false;
        if (e.m_8077_() && !target.named()) return false;   // named mobs are spared unless asked for by name
        if (e.m_6162_() && !(e instanceof Enemy)) return false;     // baby hostiles are fair game, other babies aren't
        // Villagers and golems only when exactly requested.
        if ((e instanceof AbstractVillager || e instanceof IronGolem || e instanceof SnowGolem
                || e instanceof Allay) && !target.exact()) return false;
        // The requested creature filter runs only after every rule that spares a mob, so it can
        // never override them.
        return target.test().test(e);
    }

    // --- what may be broken where ---------------------------------------------------------

    /** The block is natural terrain or one of a fixed set of blocks counted as wild. Else: somebody's, hands off. */
    public static boolean isWild(BlockState s) {
        return SitePlanner.isNatural(s) || s.m_204336_(BlockTags.f_13062_) || s.m_204336_(BlockTags.f_13077_)
                || s.m_204336_(BlockTags.f_13078_) || s.m_204336_(BlockTags.f_13113_) || s.m_204336_(BlockTags.f_13027_)
                || s.m_60713_(Blocks.f_50701_) || s.m_60713_(Blocks.f_50141_) || s.m_60713_(Blocks.f_50135_)
                || s.m_60713_(Blocks.f_50136_) || s.m_60713_(Blocks.f_50259_) || s.m_60713_(Blocks.f_50262_)
                || s.m_60713_(Blocks.f_220833_) || s.m_60713_(Blocks.f_220834_) || s.m_60713_(Blocks.f_220864_)
                || s.m_60713_(Blocks.f_152490_) || s.m_60713_(Blocks.f_220855_) || s.m_60713_(Blocks.f_220856_)
                || s.m_60713_(Blocks.f_152543_) || s.m_60713_(Blocks.f_152475_) || s.m_60713_(Blocks.f_50191_)
                || s.m_60713_(Blocks.f_50072_) || s.m_60713_(Blocks.f_50073_) || s.m_60713_(Blocks.f_50196_)
                || s.m_60713_(Blocks.f_50575_) || s.m_60713_(Blocks.f_50576_) || s.m_60713_(Blocks.f_50037_)
                || s.m_60713_(Blocks.f_50038_) || s.m_60713_(Blocks.f_50081_) || s.m_60713_(Blocks.f_50082_)
                || s.m_60713_(Blocks.f_50139_) || s.m_60713_(Blocks.f_50140_) || s.m_60713_(Blocks.f_50155_);
    }

    /** Someone builds around this spot: any block entity or non-wild block within two blocks. */
    public static boolean nearBuild(Level level, BlockPos pos) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Scans a 5×5×5 cube of 125 positions, including pos itself, so a non-wild block at pos
        // already counts as a build.
        for (int dx = -2; dx <= 2; dx++) for (int dy = -2; dy <= 2; dy++) for (int dz = -2; dz <= 2; dz++) {
            m.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
            BlockState s = level.m_8055_(m);
            // Air never marks a build.
            if (s.m_60795_()) continue;
            if (level.m_7702_(m) != null) return true;
            if (!isWild(s)) return true; // a block that nature couldn't have put there
        }
        return false;
    }

    /** No neighbour holds any fluid, and at least one face is open (air or not a full collision block).
     *  Buried blocks stay safe. */
    public static boolean exposed(Level level, BlockPos pos) {
        boolean open = false;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            // Fluid is checked before openness on each side, so one fluid neighbour returns false
            // even after an open face was found.
            if (!level.m_6425_(n).m_76178_()) return false;
            BlockState s = level.m_8055_(n);
            if (s.m_60795_() || !s.m_60838_(level, n)) open = true;
        }
        return open;
    }

    /** No x-ray: a ray from the eyes must reach the block unobstructed, either its centre or a point
     *  near one of its open faces. */
    public static boolean canSee(Level level, Vec3 eyes, BlockPos pos, Entity viewer) {
        // The face points below sit 0.45 from the centre, 0.05 inside the face, so a ray ending
        // there still lands on this block.
        Vec3 centre = Vec3.m_82512_(pos);
        if (clearLine(level, eyes, centre, pos, viewer)) return true;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            // Only faces whose neighbour has no collision shape.
            if (!level.m_8055_(n).m_60812_(level, n).m_83281_()) continue;
            if (clearLine(level, eyes, centre.m_82520_(d.m_122429_() * 0.45, d.m_122430_() * 0.45, d.m_122431_() * 0.45), pos, viewer)) return true;
        }
        return false;
    }

    private static boolean clearLine(Level level, Vec3 from, Vec3 to, BlockPos target, Entity viewer) {
        BlockHitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, viewer));
        // The ray ignores fluids. A hit on the target block itself counts as clear, since the ray
        // ends inside it.
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(target);
    }

    // --- breaking -------------------------------------------------------------------------

    /** A representative tool picked by the block's mineable tag, used to judge whether it can harvest the block. */
    public static ItemStack toolFor(BlockState s) {
        // Tags are checked in this order, so a block in several mineable tags gets the first
        // match. Untagged blocks get the fallback item.
        if (s.m_204336_(BlockTags.f_144280_)) return new ItemStack(Items.f_42386_);
        if (s.m_204336_(BlockTags.f_144283_)) return new ItemStack(Items.f_42384_);
        if (s.m_204336_(BlockTags.f_144281_)) return new ItemStack(Items.f_42387_);
        return new ItemStack(Items.f_42385_);
    }

    /** Unbreakable or very hard blocks, and those whose drops need a better tool than {@link #toolFor}. */
    public static boolean tooHard(ServerLevel level, BlockPos pos, BlockState s) {
        float hardness = s.m_60800_(level, pos);
        // Negative hardness counts as unbreakable. A hardness of 49.9 passes this line and 50.0
        // does not.
        if (hardness < 0 || hardness >= 50.0F) return true;
        // Blocks that don't need a particular tool for their drops skip the tool check.
        if (!s.m_60834_()) return false;
        return !toolFor(s).m_41735_(s); // the tool can't harvest it → leave it
    }

    public static boolean breakable(ServerLevel level, BlockPos pos, BlockState s, @Nullable ServerPlayer guardian) {
        if (guardian == null || !level.m_46749_(pos) || !level.m_46739_(pos) || !level.m_6857_().m_61937_(pos)) return false;
        if (s.m_60795_() || s.m_155947_() || !s.m_60819_().m_76178_()) return false;
        // Ask as the guardian's stand-in, so spawn protection and claim checks apply.
        if (!level.m_7966_(standIn(level, guardian), pos)) return false;
        // Never break a block a player is in or standing on.
        return !level.m_6443_(Player.class, new AABB(pos).m_82377_(0, 1, 0),
                p -> !p.m_5833_()).iterator().hasNext();
    }

    // --- crops ----------------------------------------------------------------------------

    /** The crop block an item plants, or the block itself if it already is a crop. */
    @Nullable
    public static Block cropFor(@Nullable Block block, @Nullable Item item) {
        // The block wins over the item: a crop block is returned as is, whatever the item.
        if (block instanceof CropBlock || block instanceof NetherWartBlock
                || block instanceof StemGrownBlock || block == Blocks.f_50130_) return block;
        // Both null gives null.
        if (item == null) return null;
        if (item == Items.f_42405_) return Blocks.f_50092_;
        if (item == Items.f_42619_) return Blocks.f_50249_;
        if (item == Items.f_42620_) return Blocks.f_50250_;
        if (item == Items.f_42732_) return Blocks.f_50444_;
        if (item == Items.f_42588_) return Blocks.f_50200_;
        // Two different items plant the same block.
        if (item == Items.f_42575_ || item == Items.f_42028_) return Blocks.f_50186_;
        if (item == Items.f_42046_) return Blocks.f_50133_;
        if (item == Items.f_41909_) return Blocks.f_50130_;
        return null;
    }

    public static boolean isCrop(BlockState s) {
        Block b = s.m_60734_();
        return b instanceof CropBlock || b instanceof NetherWartBlock
                || b instanceof StemGrownBlock || b == Blocks.f_50130_;
    }

    /** Ripe: full-aged crops, wart at age 3, gourds with an attached stem facing them, and the stacking
     *  crop only where it stands on its own kind. */
    public static boolean ripe(Level level, BlockPos pos, BlockState s) {
        Block b = s.m_60734_();
        if (b instanceof CropBlock crop) return crop.m_52307_(s);
        // Wart counts as ripe from age 3 on.
        if (b instanceof NetherWartBlock) return s.m_61143_(NetherWartBlock.f_54967_) >= 3;
        if (b instanceof StemGrownBlock) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockState n = level.m_8055_(pos.m_121945_(d));
                // The stem beside the gourd must point back at it. A stem attached to a different
                // gourd doesn't count.
                if (n.m_60734_() instanceof AttachedStemBlock && n.m_61143_(AttachedStemBlock.f_48830_) == d.m_122424_()) return true;
            }
            return false;
        }
        // The bottom piece stands on something else, so it is never ripe; only pieces above it
        // are.
        return b == Blocks.f_50130_ && level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50130_);
    }

    // --- the fake player that volunteers for protection plugins ----------------------------

    /** Set while {@link #probeBreak} or {@link #probePlace} posts its event. */
    private static boolean probing;

    /**
     * Event handlers can read this to tell these probes from real breaks and placements.
     */
    public static boolean probing() {
        return probing;
    }

    /**
     * Shared by breakable() and both probes, so every permission check sees the guardian's
     * profile.
     */
    static FakePlayer standIn(ServerLevel level, ServerPlayer guardian) {
        // A fake player carrying the guardian's profile, so permission checks see the guardian.
        return FakePlayerFactory.get(level, guardian.m_36316_());
    }

    /** Posts a break event as the guardian's stand-in; true if nothing cancels it. */
    public static boolean probeBreak(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer guardian) {
        // Cleared in finally so a throwing listener can't leave the flag set. It is a single
        // static flag, not a counter.
        probing = true;
        try {
            // post() returns true when a listener cancelled the event, so the result is negated.
            return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, standIn(level, guardian)));
        } finally {
            probing = false;
        }
    }

    /** The build-permission twin of {@link #probeBreak}, through Forge's placement gate. */
    public static boolean probePlace(ServerLevel level, BlockPos pos, ServerPlayer guardian) {
        probing = true;
        try {
            // onBlockPlace returns true when placement was cancelled, so it is negated the same
            // way. The snapshot is of the block currently at pos.
            return !ForgeEventFactory.onBlockPlace(standIn(level, guardian),
                    BlockSnapshot.create(level.m_46472_(), level, pos), Direction.UP);
        } finally {
            probing = false;
        }
    }
}
