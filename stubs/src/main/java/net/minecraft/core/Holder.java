// Stand-in for the host: Holder (skeleton).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public interface Holder<T> {
    default T m_203334_() { return null; }
    default T value() { return m_203334_(); }
    default Optional<ResourceKey<T>> m_203543_() { return null; }
    default boolean m_203656_(TagKey<Biome> a0) { return false; }
    public static class Reference<T> implements Holder<T> {
        public Reference() { }
    }
}
