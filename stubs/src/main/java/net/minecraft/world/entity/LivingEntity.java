// Stand-in for the host: LivingEntity (skeleton).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    public LivingEntity() { }
    public float f_20883_;
    public float f_20885_;
    public boolean m_142582_(Object a0) { return false; }
    public static EquipmentSlot m_147233_(ItemStack a0) { return null; }
    public ItemStack m_21120_(InteractionHand a0) { return null; }
    public double m_21133_(Attribute a0) { return 0d; }
    public LivingEntity m_21188_() { return null; }
    public ItemStack m_21205_() { return null; }
    public int m_21213_() { return 0; }
    public float m_21223_() { return 0f; }
    public boolean m_21224_() { return false; }
    public int m_21230_() { return 0; }
    public float m_21233_() { return 0f; }
    public boolean m_214076_(ServerLevel a0, LivingEntity a1) { return false; }
    public HumanoidArm m_5737_() { return null; }
    public void m_5907_() { }
    public boolean m_6040_() { return false; }
    public float m_6100_() { return 0f; }
    public boolean m_6125_() { return false; }
    public void m_6135_() { }
    public boolean m_6162_() { return false; }
    public void m_6674_(InteractionHand a0) { }
    public void swing(InteractionHand a0) { m_6674_(a0); }
    public void m_6703_(LivingEntity a0) { }
    public boolean m_6779_(LivingEntity a0) { return false; }
    public ItemStack m_6844_(EquipmentSlot a0) { return null; }
    public boolean m_7292_(MobEffectInstance a0) { return false; }
    public boolean m_7327_(Object a0) { return false; }
    public void m_7938_(ItemEntity a0, int a1) { }
    public void m_8061_(EquipmentSlot a0, ItemStack a1) { }
    public void m_8107_() { }
}
