// Stand-in for the host: Player (skeleton).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    public Player() { }
    public int f_36078_;
    public Inventory m_150109_() { return null; }
    public Inventory getInventory() { return m_150109_(); }
    public Abilities m_150110_() { return null; }
    public static Optional<Vec3> m_36130_(ServerLevel a0, BlockPos a1, float a2, boolean a3, boolean a4) { return null; }
    public ItemEntity m_36176_(ItemStack a0, boolean a1) { return null; }
    public ItemEntity drop(ItemStack a0, boolean a1) { return m_36176_(a0, a1); }
    public GameProfile m_36316_() { return null; }
    public FoodData m_36324_() { return null; }
    public void m_5661_(MutableComponent a0, boolean a1) { }
    public void m_6330_(SoundEvent a0, SoundSource a1, float a2, float a3) { }
    public void playNotifySound(SoundEvent a0, SoundSource a1, float a2, float a3) { m_6330_(a0, a1, a2, a3); }
    public void m_6756_(int a0) { }
    public boolean m_7500_() { return false; }
}
