// Stand-in for the host: Monster — a hostile mob (also stands for the skeleton and spider): it turns on who hurts it, targets the nearest player it sees in its follow range and hits in melee.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Monster extends PathfinderMob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    /**
     * The game's Monster registers no goals, since each mob type adds its own. Here every Monster
     * gets melee attack, retaliation and player targeting.
     */
    protected void m_8099_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new TargetGoal(this, true) {
            Player nearest;
            public boolean m_8036_() {
                if (f_19796_.m_188503_(10) != 0) return false;
                nearest = level.m_45930_(Monster.this, m_21133_(Attributes.f_22277_));
                return m_26150_(nearest, TargetingConditions.m_148352_());
            }
            public void m_8056_() { m_6710_(nearest); }
        });
    }
}
