// Stand-in for the host: MappedRegistry, the registry implementation (ids kept in registration order).
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<T, ResourceLocation> byValue = Collections.synchronizedMap(new IdentityHashMap<>());

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
    }
    /**
     * There is no freeze here, so registration always succeeds and a repeated id replaces the old
     * value, while Minecraft throws on writes to a frozen registry.
     */
    public <U extends T> U register(ResourceLocation id, U value) {
        T old = byId.put(id, value);
        if (old != null) byValue.remove(old);
        byValue.put(value, id);
        return value;
    }
    public T m_7745_(ResourceLocation id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }
    public Optional<ResourceKey<T>> m_7854_(T value) { return Optional.ofNullable(byValue.get(value)).map(id -> ResourceKey.m_135785_(key, id)); }
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }
    public Iterator<T> iterator() { synchronized (byId) { return java.util.List.copyOf(byId.values()).iterator(); } }
    public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
