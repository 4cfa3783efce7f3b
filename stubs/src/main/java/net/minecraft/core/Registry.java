// Stand-in for the host: Registry (skeleton).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    default Optional<HolderSet.Named<T>> m_203431_(Object a0) { return null; }
    default Set<ResourceLocation> m_6566_() { return null; }
    default T m_7745_(ResourceLocation a0) { return null; }
    default boolean m_7804_(ResourceLocation a0) { return false; }
    default ResourceLocation m_7981_(Object a0) { return null; }
}
