// Stand-in for the host: DamageTypes — the keys of the vanilla damage types (and the types themselves).
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DamageTypes {
    public static final Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();
    public static final ResourceKey<DamageType> GENERIC = key("generic", "generic"), f_286979_ = key("generic_kill", "genericKill"),
            f_268724_ = key("fell_out_of_world", "outOfWorld"), f_268546_ = key("lava", "lava"), f_268441_ = key("starve", "starve"),
            IN_FIRE = key("in_fire", "inFire"), ON_FIRE = key("on_fire", "onFire"), FALL = key("fall", "fall"), DROWN = key("drown", "drown"),
            EXPLOSION = key("explosion", "explosion"), PLAYER_ATTACK = key("player_attack", "player"), MOB_ATTACK = key("mob_attack", "mob"),
            MAGIC = key("magic", "magic"), IN_WALL = key("in_wall", "inWall"), LIGHTNING_BOLT = key("lightning_bolt", "lightningBolt");
    static {
        // Tag members are written in code here, while Minecraft loads them from data packs, so
        // each list holds only a few vanilla types.
        TagKey.of(Registries.f_268580_, "is_fall").add("fall");
        TagKey.of(Registries.f_268580_, "is_fire").add("in_fire", "on_fire", "lava");
        TagKey.of(Registries.f_268580_, "is_drowning").add("drown");
        TagKey.of(Registries.f_268580_, "is_explosion").add("explosion");
        // Fall is left out, though Minecraft's armor-bypass tag holds it, so a fall source does
        // not test as bypassing armor here.
        TagKey.of(Registries.f_268580_, "bypasses_armor").add("fell_out_of_world", "generic_kill", "starve", "drown", "in_wall", "magic", "on_fire");
    }
    private static ResourceKey<DamageType> key(String id, String msgId) {
        ResourceKey<DamageType> k = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
        TYPES.put(k, BuiltInRegistries.registry(Registries.f_268580_).register(k.m_135782_(), new DamageType(msgId)));
        return k;
    }
}
