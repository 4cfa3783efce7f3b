// Stand-in for the host: SoundBufferLibrary (the cache of loaded sound files; none are loaded).
package net.minecraft.client.sounds;

/**
 * Empty here; Minecraft's caches loaded sound buffers.
 */
public class SoundBufferLibrary {
}
