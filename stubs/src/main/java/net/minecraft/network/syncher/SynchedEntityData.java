// Stand-in for the host: SynchedEntityData — an entity's synched values by accessor id, kept as defined and set.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    public static final AtomicInteger NEXT_ID = new AtomicInteger();
    public final Entity f_135344_;
    public final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.f_135344_ = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // Ids come from one global counter, not per entity class as in Minecraft.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.f_135010_)) throw new IllegalArgumentException("Duplicate id value for " + key.f_135010_ + "!");
        values.put(key.f_135010_, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.f_135010_)) throw new IllegalArgumentException("Unknown data id " + key.f_135010_ + " on " + f_135344_);
        return (T) values.get(key.f_135010_);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        // Marks nothing dirty and calls no onSyncedDataUpdated, unlike Minecraft.
        values.put(key.f_135010_, value);
    }
}
