// Stand-in for Minecraft's MappedRegistry: an id <-> value map in registration order; a default id answers unknown ids (air).
package net.minecraft.core;

import java.util.*;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    @Nullable private final ResourceLocation defaultId;
    @Nullable private Supplier<Collection<Map.Entry<ResourceLocation, T>>> loader;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) { this.key = key; this.defaultId = defaultId; }

    /** Plumbing: entries filled on first look-up (data-driven registries such as damage types). */
    public MappedRegistry<T> lazy(Supplier<Collection<Map.Entry<ResourceLocation, T>>> loader) { this.loader = loader; return this; }
    private void load() {
        if (loader == null) return;
        var l = loader; loader = null;
        for (var e : l.get()) register(e.getKey(), e.getValue());
    }

    /**
     * Registering is allowed at any time and an existing id is rebound to the new value; Minecraft
     * freezes its registries after loading and refuses later registrations.
     */
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        load();
        Holder.Reference<T> ref = byId.computeIfAbsent(id, i -> new Holder.Reference<>(ResourceKey.create(key, i), null));
        if (ref.isBound()) byValue.remove(ref.value());
        ref.bindValue(value);
        byValue.put(value, ref);
        return ref;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    @Nullable public synchronized T get(@Nullable ResourceLocation id) {
        load();
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null || !ref.isBound() ? null : ref.value();
    }
    @Nullable public synchronized ResourceLocation getKey(T value) {
        load();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().location() : defaultId;
    }
    public synchronized boolean containsKey(ResourceLocation id) { load(); return byId.containsKey(id) && byId.get(id).isBound(); }
    public synchronized Set<ResourceLocation> keySet() { load(); return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet())); }
    public synchronized Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        load();
        Holder.Reference<T> ref = byId.get(key.location());
        return ref != null && ref.isBound() ? Optional.of(ref) : Optional.empty();
    }
    public synchronized Holder<T> wrapAsHolder(T value) { load(); Holder.Reference<T> ref = byValue.get(value); return ref != null ? ref : Holder.direct(value); }
    public synchronized Iterator<T> iterator() {
        load();
        List<T> out = new ArrayList<>();
        for (var r : byId.values()) if (r.isBound()) out.add(r.value());
        return out.iterator();
    }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
