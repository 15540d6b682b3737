// Stand-in for Minecraft's SynchedEntityData: per-entity values by accessor; a change notifies the entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /**
     * The owner is ignored: ids come from one global counter, unlike Minecraft, which numbers ids
     * per entity class after its superclasses' ids and throws past 254.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return serializer.createAccessor(NEXT_ID.getAndIncrement());
    }
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) { return m_135353_(owner, serializer); }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key);
        values.put(key.id(), value);
        accessors.put(key.id(), key);
    }
    public <T> void define(EntityDataAccessor<T> key, T value) { m_135372_(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data " + key + " on " + entity.getClass().getSimpleName());
        return (T) values.get(key.id());
    }
    public <T> T get(EntityDataAccessor<T> key) { return m_135370_(key); }

    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        T old = m_135370_(key);
        if (force || !Objects.equals(old, value)) {
            values.put(key.id(), value);
            dirty = true;
            entity.m_7350_(key);
        }
    }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { set(key, value, false); }
    public <T> void set(EntityDataAccessor<T> key, T value) { m_135381_(key, value); }

    // Plumbing for client copies: takes the values the server's data packet would carry, notifying the entity of each change.
    public void copyFrom(SynchedEntityData other) {
        for (Map.Entry<Integer, Object> e : other.values.entrySet()) {
            EntityDataAccessor<?> key = accessors.get(e.getKey());
            if (key == null || Objects.equals(values.get(e.getKey()), e.getValue())) continue;
            values.put(e.getKey(), e.getValue());
            entity.m_7350_(key);
        }
    }
}
