// Stand-in for the host: DamageSources (skeleton).
package net.minecraft.world.damagesource;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.PathfinderMob;

public class DamageSources {
    public DamageSources() { }
    public DamageSource m_269075_(ServerPlayer a0) { return null; }
    public DamageSource m_269233_() { return null; }
    public DamageSource m_269333_(PathfinderMob a0) { return null; }
}
