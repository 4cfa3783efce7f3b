// Stand-in for the host: EntityDataAccessor (skeleton).
package net.minecraft.network.syncher;


public class EntityDataAccessor<T> {
    public EntityDataAccessor() { }
}
