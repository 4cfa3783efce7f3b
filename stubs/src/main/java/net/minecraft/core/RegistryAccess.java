// Stand-in for the host: RegistryAccess, the lookup of registries by key (all served by BuiltInRegistries here).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    RegistryAccess BUILTIN = new RegistryAccess() { };

    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        @SuppressWarnings("unchecked") ResourceKey<? extends Registry<E>> k = (ResourceKey<? extends Registry<E>>) key;
        return BuiltInRegistries.registry(k);
    }
    default <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) { return Optional.of(m_175515_(key)); }
}
