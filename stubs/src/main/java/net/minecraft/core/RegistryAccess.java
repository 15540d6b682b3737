// Stand-in for Minecraft's RegistryAccess: the static registries plus the data-driven damage types (vanilla ones, then data/<ns>/damage_type/*.json).
package net.minecraft.core;

import com.google.gson.JsonObject;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.DataFiles;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public interface RegistryAccess {
    <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key);
    default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
    default <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) { return registryOrThrow(key); }

    /** Plumbing: the one registry access of the single-player world (levels and the server hand this out). */
    static RegistryAccess get() { return Impl.INSTANCE; }

    final class Impl implements RegistryAccess {
        static final Impl INSTANCE = new Impl();
        private final MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE).lazy(() -> {
            Map<ResourceLocation, DamageType> all = new LinkedHashMap<>(DamageTypes.vanilla());
            DataFiles.list("damage_type").forEach((id, json) -> all.put(id, DamageType.fromJson((JsonObject) json)));
            return all.entrySet();
        });
        @SuppressWarnings("unchecked")
        public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
            if ((Object) key == Registries.DAMAGE_TYPE) return Optional.of((Registry<T>) (Registry<?>) damageTypes);
            return Optional.ofNullable((Registry<T>) BuiltInRegistries.byKey((ResourceKey) key));
        }
    }
}
