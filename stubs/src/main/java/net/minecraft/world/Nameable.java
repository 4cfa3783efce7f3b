// Stand-in for the host: Nameable (skeleton).
package net.minecraft.world;


public interface Nameable {
}
