// Stand-in for the host: DefaultedRegistry, a registry that answers unknown ids with a default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation m_122315_();
}
