/*
 * Registers the mod's entity types in one `DeferredRegister` under the "herobrinjr" namespace: the
 * kid, Herobrine, and five school NPC types that all build `SchoolNpcEntity` with a fixed `Kind`.
 * `npcType` maps a `Kind` back to its registered type, and `onAttributes` uses it so every `Kind`
 * gets the shared NPC attributes. The `get()` calls only work once `ENTITIES` has been registered
 * and registration has run.
 */
package com.ralnetia.herobrinjr.registry;

import com.ralnetia.herobrinjr.entity.HerobrineEntity;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.entity.SchoolNpcEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    private ModEntities() {}

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "herobrinjr");

    /** The kid reports isBaby(), so he is drawn and sized at half of this. */
    public static final RegistryObject<EntityType<LittleHerobrineEntity>> LITTLE_HEROBRINE = ENTITIES.register("little_herobrine",
            () -> EntityType.Builder.<LittleHerobrineEntity>m_20704_(LittleHerobrineEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F).m_20712_("little_herobrine"));

    /**
     * Same 0.6 by 1.8 box as the kid, but in the `MISC` category rather than `CREATURE`.
     */
    public static final RegistryObject<EntityType<HerobrineEntity>> HEROBRINE = ENTITIES.register("herobrine",
            () -> EntityType.Builder.<HerobrineEntity>m_20704_(HerobrineEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20712_("herobrine"));

    /**
     * Each type binds its `Kind` through the factory lambda in `npc`, so one class serves all five
     * NPC types.
     */
    public static final RegistryObject<EntityType<SchoolNpcEntity>> CLASSMATE_ZOMBIE = npc("classmate_zombie", SchoolNpcEntity.Kind.ZOMBIE, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<SchoolNpcEntity>> CLASSMATE_SKELETON = npc("classmate_skeleton", SchoolNpcEntity.Kind.SKELETON, 0.6F, 1.99F);
    /** The creeper and enderman renderers scale by 0.6 and 0.5; their boxes match. */
    public static final RegistryObject<EntityType<SchoolNpcEntity>> CLASSMATE_CREEPER = npc("classmate_creeper", SchoolNpcEntity.Kind.CREEPER, 0.36F, 1.02F);
    /**
     * The enderman's 0.6 by 2.9 at half size gives 0.3 by 1.45; the creeper's 0.6 by 1.7 at 0.6
     * gives the 0.36 by 1.02 above.
     */
    public static final RegistryObject<EntityType<SchoolNpcEntity>> CLASSMATE_ENDERMAN = npc("classmate_enderman", SchoolNpcEntity.Kind.ENDERMAN, 0.3F, 1.45F);
    public static final RegistryObject<EntityType<SchoolNpcEntity>> PRINCIPAL = npc("principal", SchoolNpcEntity.Kind.PRINCIPAL, 0.6F, 1.8F);

    /**
     * `kind` is captured by the factory, so every entity of this type is built with the same
     * `Kind`; `name` serves as both the registry path and the builder's id.
     */
    private static RegistryObject<EntityType<SchoolNpcEntity>> npc(String name, SchoolNpcEntity.Kind kind, float w, float h) {
        return ENTITIES.register(name, () -> EntityType.Builder.<SchoolNpcEntity>m_20704_(
                (type, level) -> new SchoolNpcEntity(type, level, kind), MobCategory.MISC).m_20699_(w, h).m_20712_(name));
    }

    public static EntityType<SchoolNpcEntity> npcType(SchoolNpcEntity.Kind kind) {
        // A switch expression with no default: adding a `Kind` without a case here fails to
        // compile, which keeps `onAttributes` covering every `Kind`.
        return switch (kind) {
            case ZOMBIE -> CLASSMATE_ZOMBIE.get();
            case SKELETON -> CLASSMATE_SKELETON.get();
            case CREEPER -> CLASSMATE_CREEPER.get();
            case ENDERMAN -> CLASSMATE_ENDERMAN.get();
            case PRINCIPAL -> PRINCIPAL.get();
        };
    }

    /**
     * All seven registered types get attributes here; the loop reaches the five NPC types through
     * `npcType`.
     */
    public static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(LITTLE_HEROBRINE.get(), LittleHerobrineEntity.createAttributes().m_22265_());
        event.put(HEROBRINE.get(), HerobrineEntity.createAttributes().m_22265_());
        for (SchoolNpcEntity.Kind kind : SchoolNpcEntity.Kind.values())
            event.put(npcType(kind), SchoolNpcEntity.createAttributes().m_22265_());
    }
}
