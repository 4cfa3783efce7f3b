// Stand-in for the host: EntityType (skeleton).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;

public class EntityType<T> {
    public EntityType() { }
    public static EntityType<Husk> f_20458_;
    public static EntityType<LightningBolt> f_20465_;
    public static EntityType<?> f_20492_;
    public static EntityType<Wolf> f_20499_;
    public static EntityType<Zombie> f_20501_;
    public static EntityType<Sheep> f_20520_;
    public static EntityType<?> f_20524_;
    public static EntityType<?> f_20532_;
    public static EntityType<Creeper> f_20558_;
    public boolean m_204039_(TagKey<EntityType<?>> a0) { return false; }
    public static ResourceLocation m_20613_(EntityType<?> a0) { return null; }
    public static ResourceLocation getKey(EntityType<?> a0) { return m_20613_(a0); }
    public T m_20615_(ServerLevel a0) { return null; }
    public static Entity m_20645_(CompoundTag a0, ServerLevel a1, Object a2) { return null; }
    public MobCategory m_20674_() { return null; }
    public String m_20675_() { return null; }
    public Component m_20676_() { return null; }
}
