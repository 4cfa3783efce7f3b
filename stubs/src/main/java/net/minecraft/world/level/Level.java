// Stand-in for the host: Level (skeleton).
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.FakePlayer;

public class Level {
    public Level() { }
    public static ResourceKey<Level> f_46428_;
    public static ResourceKey<Level> f_46429_;
    public static ResourceKey<Level> f_46430_;
    public RandomSource f_46441_;
    public boolean f_46443_;
    public RandomSource getRandom() { return null; }
    public int m_141937_() { return 0; }
    public int m_151558_() { return 0; }
    public Holder<Biome> m_203675_(int a0, int a1, int a2) { return null; }
    public Holder<Biome> m_204166_(BlockPos a0) { return null; }
    public DamageSources m_269111_() { return null; }
    public int m_45517_(LightLayer a0, BlockPos a1) { return 0; }
    public int m_45524_(BlockPos a0, int a1) { return 0; }
    public boolean m_45527_(BlockPos a0) { return false; }
    public BlockHitResult m_45547_(ClipContext a0) { return null; }
    public Player m_45930_(Object a0, double a1) { return null; }
    public List<Entity> m_45933_(Object a0, AABB a1) { return null; }
    public <X> List<X> m_45976_(Class<X> a0, AABB a1) { return null; }
    public Player m_46003_(UUID a0) { return null; }
    public boolean m_46462_() { return false; }
    public long m_46467_() { return 0L; }
    public long getGameTime() { return m_46467_(); }
    public long m_46468_() { return 0L; }
    public long getDayTime() { return m_46468_(); }
    public boolean m_46470_() { return false; }
    public boolean m_46471_() { return false; }
    public ResourceKey<Level> m_46472_() { return null; }
    public ResourceKey<Level> dimension() { return m_46472_(); }
    public boolean m_46739_(BlockPos a0) { return false; }
    public boolean m_46749_(Object a0) { return false; }
    public boolean isLoaded(Object a0) { return m_46749_(a0); }
    public int m_46803_(BlockPos a0) { return 0; }
    public boolean m_46805_(BlockPos a0) { return false; }
    public boolean hasChunkAt(BlockPos a0) { return m_46805_(a0); }
    public BlockPos m_5452_(Heightmap.Types a0, BlockPos a1) { return null; }
    public void m_5594_(Object a0, BlockPos a1, SoundEvent a2, SoundSource a3, float a4, float a5) { }
    public void playSound(Object a0, BlockPos a1, SoundEvent a2, SoundSource a3, float a4, float a5) { m_5594_(a0, a1, a2, a3, a4, a5); }
    public DimensionType m_6042_() { return null; }
    public List<Entity> m_6249_(ServerPlayer a0, AABB a1, Object a2) { return null; }
    public void m_6263_(Object a0, double a1, double a2, double a3, SoundEvent a4, SoundSource a5, float a6, float a7) { }
    public FluidState m_6425_(BlockPos a0) { return null; }
    public FluidState getFluidState(BlockPos a0) { return m_6425_(a0); }
    public <X> List<X> m_6443_(Class<X> a0, AABB a1, Object a2) { return null; }
    public Entity m_6815_(int a0) { return null; }
    public WorldBorder m_6857_() { return null; }
    public int m_6924_(Heightmap.Types a0, int a1, int a2) { return 0; }
    public RecipeManager m_7465_() { return null; }
    public boolean m_7471_(BlockPos a0, boolean a1) { return false; }
    public MinecraftServer m_7654_() { return null; }
    public MinecraftServer getServer() { return m_7654_(); }
    public BlockEntity m_7702_(BlockPos a0) { return null; }
    public boolean m_7731_(BlockPos a0, BlockState a1, int a2) { return false; }
    public boolean setBlock(BlockPos a0, BlockState a1, int a2) { return m_7731_(a0, a1, a2); }
    public void m_7785_(double a0, double a1, double a2, SoundEvent a3, SoundSource a4, float a5, float a6, boolean a7) { }
    public boolean m_7966_(FakePlayer a0, BlockPos a1) { return false; }
    public boolean m_7967_(Object a0) { return false; }
    public boolean addFreshEntity(Object a0) { return m_7967_(a0); }
    public BlockState m_8055_(BlockPos a0) { return null; }
    public BlockState getBlockState(BlockPos a0) { return m_8055_(a0); }
    public RegistryAccess m_9598_() { return null; }
    public static ResourceKey<Level> OVERWORLD;  // Mojang name of f_46428_
    public RandomSource random;  // Mojang name of f_46441_
}
