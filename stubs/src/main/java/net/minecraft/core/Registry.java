// Stand-in for the host: Registry, a two-way map between ids and objects (with tags and holders).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    <U extends T> U register(ResourceLocation id, U value);
    T m_7745_(ResourceLocation id);
    ResourceLocation m_7981_(T value);
    Optional<ResourceKey<T>> m_7854_(T value);
    boolean m_7804_(ResourceLocation id);
    Set<ResourceLocation> m_6566_();

    static <V, T extends V> T m_122961_(Registry<V> registry, String id, T value) { return m_122965_(registry, new ResourceLocation(id), value); }
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) { return registry.register(id, value); }
    default Stream<T> m_123024_() { return StreamSupport.stream(spliterator(), false); }
    /**
     * This stub makes a new Holder.Reference on each call, so two calls for one registered value
     * give unequal objects; vanilla returns the registry's own reference holder each time.
     */
    default Holder<T> m_263177_(T value) { return m_7854_(value).<Holder<T>>map(k -> new Holder.Reference<>(k, value)).orElseGet(() -> Holder.m_205709_(value)); }
    default Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        if (!tag.isBound()) return Optional.empty();
        return Optional.of(new HolderSet.Named<>(tag, m_123024_().filter(v -> m_7854_(v).map(k -> tag.containsId(k.m_135782_())).orElse(false)).map(this::m_263177_).toList()));
    }
}
