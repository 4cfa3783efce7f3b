// Stand-in for the host: DamageSource (skeleton).
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    public DamageSource() { }
    public boolean m_269533_(TagKey<DamageType> a0) { return false; }
    public boolean m_276093_(ResourceKey<DamageType> a0) { return false; }
    public Component m_6157_(ServerPlayer a0) { return null; }
    public Entity m_7639_() { return null; }
}
