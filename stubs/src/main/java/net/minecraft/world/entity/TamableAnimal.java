// Stand-in for the host: TamableAnimal — an animal that can be tamed and owned.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal implements OwnableEntity {
    public UUID owner;
    public boolean tame;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public UUID m_21805_() { return owner; }
    public void m_21816_(UUID owner) { this.owner = owner; }
    public void m_7105_(boolean tame) { this.tame = tame; }

    /**
     * The game writes a Sitting key and no Tame key, and on load treats any mob with an owner as
     * tame.
     */
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128379_("Tame", tame);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        tame = tag.m_128471_("Tame");
    }
}
