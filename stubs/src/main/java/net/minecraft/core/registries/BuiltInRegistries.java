// Stand-in for the host: BuiltInRegistries, the game's registries (other parts of the stand-in register into them).
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new ConcurrentHashMap<>();
    public static final DefaultedRegistry<Block> f_256975_ = make(Registries.f_256747_, "air");
    public static final DefaultedRegistry<Item> f_257033_ = make(Registries.f_256913_, "air");
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = make(Registries.f_256939_, "pig");
    public static final DefaultedRegistry<Fluid> f_257020_ = make(Registries.f_256808_, "empty");
    public static final Registry<SoundEvent> f_256894_ = make(Registries.f_256840_, null);
    public static final Registry<ParticleType<?>> f_257034_ = make(Registries.f_256890_, null);
    public static final Registry<MobEffect> f_256974_ = make(Registries.f_256929_, null);

    private static <T> MappedRegistry<T> make(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        MappedRegistry<T> r = new MappedRegistry<>(key, defaultKey);
        ALL.put(key, r);
        return r;
    }
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // Creates an empty registry for any unknown key, while Minecraft's root registry holds a
        // fixed set and gives null for a key it lacks.
        return (Registry<T>) ALL.computeIfAbsent(key, k -> new MappedRegistry<>(key, null));
    }
}
