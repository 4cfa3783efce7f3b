// Stand-in for the host: Nameable — something with a (possibly custom) name.
package net.minecraft.world;

/**
 * Declares nothing here, though Minecraft's interface requires a name.
 */
public interface Nameable {
}
