// Stand-in for the host: DefaultedRegistry, a registry that answers unknown ids with a default entry.
package net.minecraft.core;

/**
 * No default key is declared here, unlike the game's, which exposes getDefaultKey.
 */
public interface DefaultedRegistry<T> extends Registry<T> {
}
