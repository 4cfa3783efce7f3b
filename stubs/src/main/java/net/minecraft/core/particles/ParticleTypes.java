// Stand-in for the host: ParticleTypes, the vanilla particle kinds the mod spawns (registered in the particle registry).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = simple("flame");
    public static final SimpleParticleType f_123745_ = simple("soul_fire_flame");
    public static final SimpleParticleType f_123746_ = simple("soul");
    public static final SimpleParticleType f_123748_ = simple("happy_villager");
    public static final SimpleParticleType f_123750_ = simple("heart");
    public static final ParticleType<ItemParticleOption> f_123752_ = register("item", new ParticleType<>(false));
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    public static final SimpleParticleType f_123758_ = simple("note");
    public static final SimpleParticleType f_123759_ = simple("poof");
    public static final SimpleParticleType f_123760_ = simple("portal");
    public static final SimpleParticleType f_123762_ = simple("smoke");
    public static final SimpleParticleType f_123766_ = simple("sweep_attack");
    public static final SimpleParticleType f_123767_ = simple("totem_of_undying");
    public static final SimpleParticleType f_123789_ = simple("reverse_portal");
    public static final SimpleParticleType f_123796_ = simple("cloud");
    public static final SimpleParticleType f_123797_ = simple("crit");
    public static final SimpleParticleType f_123810_ = simple("end_rod");
    /**
     * Every type here passes false for the limiter flag, unlike vanilla, which registers
     * explosion_emitter with overrideLimiter set to true.
     */
    public static final SimpleParticleType f_123812_ = simple("explosion_emitter");
    public static final SimpleParticleType f_123815_ = simple("firework");
    public static final SimpleParticleType f_175827_ = simple("electric_spark");

    private static SimpleParticleType simple(String id) { return register(id, new SimpleParticleType(false)); }
    private static <T extends ParticleType<?>> T register(String id, T type) { return BuiltInRegistries.f_257034_.register(new ResourceLocation(id), type); }
}
