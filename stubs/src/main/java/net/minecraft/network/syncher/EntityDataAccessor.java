// Stand-in for the host: EntityDataAccessor — the id of one synched entity value.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    public final int f_135010_;

    /**
     * The serializer is ignored, while Minecraft's accessor keeps it.
     */
    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.f_135010_ = id;
    }
}
