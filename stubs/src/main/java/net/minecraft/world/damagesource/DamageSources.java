// Stand-in for the host: DamageSources — the level's factory of damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Makes a new source on each call; the game caches generic, void and kill sources.
 */
public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(key, direct, causing); }
    public DamageSource source(ResourceKey<DamageType> key) { return source(key, null, null); }
    public DamageSource m_269233_() { return source(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return source(DamageTypes.f_286979_); }
    public DamageSource m_269075_(Player attacker) { return source(DamageTypes.PLAYER_ATTACK, attacker, attacker); }
    public DamageSource m_269333_(LivingEntity attacker) { return source(DamageTypes.MOB_ATTACK, attacker, attacker); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.f_268724_); }
}
