// Stand-in for the host: EntityType — an entity kind (factory, category, size), the vanilla kinds the mod names registered under their ids, and the Builder mods use.
package net.minecraft.world.entity;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Skeleton and spider are built as plain monsters, and cow, pig and chicken as plain animals, in
 * this stub, where Minecraft gives each kind its own class; the skeletons tag filled below holds
 * only the skeleton, while Minecraft's also lists stray and wither skeleton.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> f_20501_ = reg("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3);
    public static final EntityType<Husk> f_20458_ = reg("husk", Husk::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3);
    public static final EntityType<Creeper> f_20558_ = reg("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F, 20, 0.25, 2);
    public static final EntityType<Monster> f_20524_ = reg("skeleton", Monster::new, MobCategory.MONSTER, 0.6F, 1.99F, 20, 0.25, 2);
    public static final EntityType<Monster> SPIDER = reg("spider", Monster::new, MobCategory.MONSTER, 1.4F, 0.9F, 16, 0.3, 2);
    public static final EntityType<Sheep> f_20520_ = reg("sheep", Sheep::new, MobCategory.CREATURE, 0.9F, 1.3F, 8, 0.23, 2);
    public static final EntityType<Animal> COW = reg("cow", Animal::new, MobCategory.CREATURE, 0.9F, 1.4F, 10, 0.2, 2);
    public static final EntityType<Animal> PIG = reg("pig", Animal::new, MobCategory.CREATURE, 0.9F, 0.9F, 10, 0.25, 2);
    public static final EntityType<Animal> CHICKEN = reg("chicken", Animal::new, MobCategory.CREATURE, 0.4F, 0.7F, 4, 0.25, 2);
    public static final EntityType<Wolf> f_20499_ = reg("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, 8, 0.3, 4);
    public static final EntityType<IronGolem> IRON_GOLEM = reg("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F, 100, 0.25, 15);
    public static final EntityType<SnowGolem> SNOW_GOLEM = reg("snow_golem", SnowGolem::new, MobCategory.MISC, 0.7F, 1.9F, 4, 0.2, 2);
    public static final EntityType<Villager> f_20492_ = reg("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F, 20, 0.5, 2);
    public static final EntityType<Allay> ALLAY = reg("allay", Allay::new, MobCategory.CREATURE, 0.35F, 0.6F, 20, 0.1, 2);
    public static final EntityType<Player> f_20532_ = reg("player", null, MobCategory.MISC, 0.6F, 1.8F, 20, 0.1, 1);
    public static final EntityType<LightningBolt> f_20465_ = reg("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, 0, 0, 0);
    public static final EntityType<Entity> TNT = reg("tnt", Entity::new, MobCategory.MISC, 0.98F, 0.98F, 0, 0, 0);
    public static final EntityType<ItemEntity> ITEM = reg("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, 0, 0, 0);
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = reg("text_display", Display.TextDisplay::new, MobCategory.MISC, 0.0F, 0.0F, 0, 0, 0);
    static { TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "skeletons")).add("minecraft:skeleton"); }

    public final EntityType.EntityFactory<T> factory;
    public final MobCategory category;
    public final float f_20536_, f_20537_;

    public EntityType(EntityType.EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.f_20536_ = width;
        this.f_20537_ = height;
    }

    public static <T extends Entity> EntityType<T> reg(String id, EntityType.EntityFactory<T> factory, MobCategory category,
            float width, float height, double health, double speed, double attack) {
        EntityType<T> type = Registry.m_122961_(BuiltInRegistries.f_256780_, id, new EntityType<>(factory, category, width, height));
        // Every kind with health above zero gets follow range 32 and no armour here; in Minecraft
        // each kind sets its own attributes, so a zombie has follow range 35 and 2 armour.
        if (health > 0) DefaultAttributes.put(type, new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22279_, speed).m_22268_(Attributes.f_22281_, attack).m_22268_(Attributes.f_22277_, 32.0D).m_22265_());
        return type;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); }
    public static ResourceLocation getKey(EntityType<?> type) { return m_20613_(type); }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public T create(Level level) { return m_20615_(level); }

    /**
     * Only the entity in the tag is loaded here; Minecraft also reads and mounts the passengers
     * listed under the tag's "Passengers" key.
     */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onLoaded) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        EntityType<?> type = id == null ? null : BuiltInRegistries.f_256780_.m_7745_(id);
        Entity e = type == null ? null : type.m_20615_(level);
        if (e == null) return null;
        e.m_20258_(tag);
        return onLoaded.apply(e);
    }

    public MobCategory m_20674_() { return category; }

    public String m_20675_() {
        ResourceLocation key = m_20613_(this);
        return "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
    }

    public Component m_20676_() { return Block.name(m_20675_(), m_20613_(this)); }
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(this); }
    public String toString() { return m_20675_(); }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        public final EntityType.EntityFactory<T> factory;
        public final MobCategory category;
        public float width = 0.6F, height = 1.8F;

        public Builder(EntityType.EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> EntityType.Builder<T> m_20704_(EntityType.EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public EntityType.Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height); }
    }
}
