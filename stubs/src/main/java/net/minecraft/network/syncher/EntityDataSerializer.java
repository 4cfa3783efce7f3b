// Stand-in for the host: EntityDataSerializer — the kind of a synched entity value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
