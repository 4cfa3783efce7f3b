// Stand-in for the host: MobEffects — the vanilla status effects, by SRG field and by id.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final Map<String, MobEffect> BY_ID = new LinkedHashMap<>();
    /**
     * Only some vanilla effects are registered; nausea, luck and others that Minecraft has are
     * absent, so byId returns null for them.
     */
    public static final MobEffect SPEED = reg("speed", true), f_19597_ = reg("slowness", false), HASTE = reg("haste", true),
            STRENGTH = reg("strength", true), INSTANT_HEALTH = reg("instant_health", true), f_19602_ = reg("instant_damage", false),
            JUMP_BOOST = reg("jump_boost", true), f_19605_ = reg("regeneration", true), RESISTANCE = reg("resistance", true),
            FIRE_RESISTANCE = reg("fire_resistance", true), WATER_BREATHING = reg("water_breathing", true), INVISIBILITY = reg("invisibility", true),
            f_19610_ = reg("blindness", false), f_19611_ = reg("night_vision", true), HUNGER = reg("hunger", false),
            WEAKNESS = reg("weakness", false), POISON = reg("poison", false), WITHER = reg("wither", false),
            f_19617_ = reg("absorption", true), SATURATION = reg("saturation", true), f_19619_ = reg("glowing", false),
            LEVITATION = reg("levitation", false), SLOW_FALLING = reg("slow_falling", true), f_216964_ = reg("darkness", false);
    public static MobEffect byId(String id) { return BY_ID.get(id.startsWith("minecraft:") ? id.substring(10) : id); }
    private static MobEffect reg(String id, boolean good) { MobEffect e = new MobEffect(id, good); BY_ID.put(id, e); return BuiltInRegistries.f_256974_.register(new ResourceLocation("minecraft", id), e); }
}
