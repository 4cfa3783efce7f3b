// Stand-in for the host: EntityDataSerializers (skeleton).
package net.minecraft.network.syncher;


public class EntityDataSerializers {
    public EntityDataSerializers() { }
    public static EntityDataSerializer<Boolean> f_135035_;
}
