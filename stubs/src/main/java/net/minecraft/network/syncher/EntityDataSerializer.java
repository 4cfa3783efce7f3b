// Stand-in for the host: EntityDataSerializer (skeleton).
package net.minecraft.network.syncher;


public class EntityDataSerializer<T> {
    public EntityDataSerializer() { }
}
