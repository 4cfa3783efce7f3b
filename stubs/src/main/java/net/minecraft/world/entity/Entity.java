// Stand-in for the host: Entity (skeleton).
package net.minecraft.world.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class Entity implements Nameable, CommandSource {
    public Entity() { }
    public float f_19789_;
    public RandomSource f_19796_;
    public int f_19797_;
    public int f_19802_;
    public SynchedEntityData f_19804_;
    public boolean f_19812_;
    public boolean f_19864_;
    public boolean m_142391_() { return false; }
    public void m_142687_(Entity.RemovalReason a0) { }
    public void m_146870_() { }
    public void discard() { m_146870_(); }
    public Vec3 m_146892_() { return null; }
    public int m_146903_() { return 0; }
    public int getBlockX() { return m_146903_(); }
    public int m_146904_() { return 0; }
    public int getBlockY() { return m_146904_(); }
    public int m_146907_() { return 0; }
    public int getBlockZ() { return m_146907_(); }
    public float m_146908_() { return 0f; }
    public float getYRot() { return m_146908_(); }
    public float m_146909_() { return 0f; }
    public Entity.RemovalReason m_146911_() { return null; }
    public void m_146922_(float a0) { }
    public void setYRot(float a0) { m_146922_(a0); }
    public void m_183634_() { }
    public int m_19879_() { return 0; }
    public Set<String> m_19880_() { return null; }
    public ItemEntity m_19983_(ItemStack a0) { return null; }
    public boolean m_20049_(String a0) { return false; }
    public boolean m_20068_() { return false; }
    public boolean m_20069_() { return false; }
    public boolean m_20077_() { return false; }
    public boolean m_20096_() { return false; }
    public boolean m_20145_() { return false; }
    public UUID m_20148_() { return null; }
    public UUID getUUID() { return m_20148_(); }
    public Vec3 m_20154_() { return null; }
    public Vec2 m_20155_() { return null; }
    public boolean m_20159_() { return false; }
    public Vec3 m_20182_() { return null; }
    public Vec3 position() { return m_20182_(); }
    public BlockPos m_20183_() { return null; }
    public BlockPos blockPosition() { return m_20183_(); }
    public Vec3 m_20184_() { return null; }
    public double m_20185_() { return 0d; }
    public double getX() { return m_20185_(); }
    public double m_20186_() { return 0d; }
    public double m_20188_() { return 0d; }
    public double m_20189_() { return 0d; }
    public double getZ() { return m_20189_(); }
    public AABB m_20191_() { return null; }
    public float m_20192_() { return 0f; }
    public List<Entity> m_20197_() { return null; }
    public Entity m_20202_() { return null; }
    public CommandSourceStack m_20203_() { return null; }
    public float m_20205_() { return 0f; }
    public float m_20206_() { return 0f; }
    public void m_20219_(Vec3 a0) { }
    public double m_20238_(Vec3 a0) { return 0d; }
    public double distanceToSqr(Vec3 a0) { return m_20238_(a0); }
    public CompoundTag m_20240_(CompoundTag a0) { return null; }
    public CompoundTag saveWithoutId(CompoundTag a0) { return m_20240_(a0); }
    public void m_20242_(boolean a0) { }
    public Vec3 m_20252_(float a0) { return null; }
    public void m_20256_(Vec3 a0) { }
    public void m_20258_(CompoundTag a0) { }
    public float m_20270_(Object a0) { return 0f; }
    public double m_20280_(Object a0) { return 0d; }
    public double distanceToSqr(Object a0) { return m_20280_(a0); }
    public boolean m_20310_(int a0) { return false; }
    public void m_20331_(boolean a0) { }
    public void m_20334_(double a0, double a1, double a2) { }
    public void m_20340_(boolean a0) { }
    public void setCustomNameVisible(boolean a0) { m_20340_(a0); }
    public boolean m_213877_() { return false; }
    public boolean isRemoved() { return m_213877_(); }
    public RandomSource m_217043_() { return null; }
    public boolean m_264318_(ServerLevel a0, double a1, double a2, double a3, Object a4, float a5, float a6) { return false; }
    public DamageSources m_269291_() { return null; }
    public Component m_5446_() { return null; }
    public void m_5496_(SoundEvent a0, float a1, float a2) { }
    public ItemEntity m_5552_(ItemStack a0, float a1) { return null; }
    public void m_5616_(float a0) { }
    public void setYHeadRot(float a0) { m_5616_(a0); }
    public boolean m_5833_() { return false; }
    public boolean isSpectator() { return m_5833_(); }
    public void m_6021_(double a0, double a1, double a2) { }
    public void m_6027_(double a0, double a1, double a2) { }
    public double m_6048_() { return 0d; }
    public boolean m_6052_() { return false; }
    public void m_6074_() { }
    public boolean m_6084_() { return false; }
    public boolean isAlive() { return m_6084_(); }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public EntityType<?> m_6095_() { return null; }
    public EntityType<?> getType() { return m_6095_(); }
    public InteractionResult m_6096_(ServerPlayer a0, InteractionHand a1) { return null; }
    public boolean m_6144_() { return false; }
    public void m_6210_() { }
    public boolean m_6469_(DamageSource a0, float a1) { return false; }
    public void m_6593_(Object a0) { }
    public void setCustomName(Object a0) { m_6593_(a0); }
    public void m_6853_(boolean a0) { }
    public void m_7324_() { }
    public void m_7334_() { }
    public void m_7378_(CompoundTag a0) { }
    public void m_7380_(CompoundTag a0) { }
    public void m_7678_(double a0, double a1, double a2, float a3, float a4) { }
    public Component m_7755_() { return null; }
    public Component getName() { return m_7755_(); }
    public Component m_7770_() { return null; }
    public boolean m_7998_(PathfinderMob a0, boolean a1) { return false; }
    public boolean m_8077_() { return false; }
    public void m_8097_() { }
    public void m_8119_() { }
    public void m_8127_() { }
    public Level m_9236_() { return null; }
    public Level level() { return m_9236_(); }
    public enum RemovalReason {
        DISCARDED, KILLED;
    }
}
