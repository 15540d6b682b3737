// Stand-in for Forge's RegistryObject: a named entry that a DeferredRegister fills on the registry event.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only get, getId and toString exist here, and get looks the entry up in the vanilla registry
 * while unbound.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation id, ResourceKey<? extends Registry<?>> registryKey) { this.id = id; this.registryKey = registryKey; }

    void bind(T v) { value = v; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public T get() {
        if (value == null) {
            Registry<?> r = BuiltInRegistries.byKey((ResourceKey) registryKey);
            if (r != null && r.containsKey(id)) value = (T) r.get(id);
        }
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() { return id; }
    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
