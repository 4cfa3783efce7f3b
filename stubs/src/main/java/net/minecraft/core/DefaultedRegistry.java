// Stand-in for the host: DefaultedRegistry (skeleton).
package net.minecraft.core;


public interface DefaultedRegistry<T> extends Registry<T> {
}
