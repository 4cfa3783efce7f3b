// Stand-in for the host: EntityDataSerializers — the serializer kinds the mod defines values with.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { };
}
