// Stand-in for the host: Mob (skeleton).
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;

public class Mob extends LivingEntity {
    public Mob() { }
    public GoalSelector f_21345_;
    public GoalSelector f_21346_;
    public int f_21364_;
    public void m_21409_(EquipmentSlot a0, float a1) { }
    public boolean m_21523_() { return false; }
    public boolean m_21525_() { return false; }
    public void m_21530_() { }
    public static AttributeSupplier.Builder m_21552_() { return null; }
    public void m_21557_(boolean a0) { }
    public LookControl m_21563_() { return null; }
    public LookControl getLookControl() { return m_21563_(); }
    public PathNavigation m_21573_() { return null; }
    public PathNavigation getNavigation() { return m_21573_(); }
    public LivingEntity m_5448_() { return null; }
    public boolean m_5912_() { return false; }
    public InteractionResult m_6071_(Player a0, InteractionHand a1) { return null; }
    public boolean m_6573_() { return false; }
    public void m_6710_(Object a0) { }
    public boolean m_6785_() { return false; }
    public void m_6863_(boolean a0) { }
    public SoundEvent m_7515_() { return null; }
    public boolean m_8023_() { return false; }
    public void m_8099_() { }
    public int m_8100_() { return 0; }
    public int m_8132_() { return 0; }
}
