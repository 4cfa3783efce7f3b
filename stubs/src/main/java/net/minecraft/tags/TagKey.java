// Stand-in for the host: TagKey, a named tag of a registry; its member ids live in a map the stand-in fills.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    /**
     * Tag contents are a static map filled through add, unlike Minecraft, where tags are bound
     * from data packs when registries load.
     */
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }
    public static <T> TagKey<T> of(ResourceKey<? extends Registry<T>> registry, String location) { return new TagKey<>(registry, new ResourceLocation(location)); }

    public TagKey<T> add(String... ids) {
        Set<ResourceLocation> set = MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet());
        for (String id : ids) set.add(new ResourceLocation(id));
        return this;
    }
    public boolean isBound() { return MEMBERS.containsKey(this); }
    public Set<ResourceLocation> ids() { return MEMBERS.getOrDefault(this, Set.of()); }
    public boolean containsId(ResourceLocation id) { return ids().contains(id); }
    public boolean contains(T value) {
        return value != null && BuiltInRegistries.registry(f_203867_).m_7854_(value).map(k -> containsId(k.m_135782_())).orElse(false);
    }
    public String toString() { return "TagKey[" + f_203867_.m_135782_() + " / " + f_203868_ + "]"; }
}
