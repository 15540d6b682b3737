// Stand-in for Forge's RegisterEvent: fired on the mod bus once per registry (blocks, items, then the rest); entries go into the vanilla registry.
package net.minecraftforge.registries;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * fireAll posts events for these nine registries only, in this list's order, while Forge fires one
 * for every registry.
 */
public class RegisterEvent extends Event {
    public static final List<ResourceKey<? extends Registry<?>>> ORDER = List.of(Registries.BLOCK, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB, Registries.ENTITY_TYPE, Registries.MENU,
            Registries.MOB_EFFECT, Registries.PARTICLE_TYPE, Registries.SOUND_EVENT);

    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) { this.registryKey = registryKey; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> valueSupplier) {
        if (!registryKey.equals(key)) return;
        Registry<T> registry = BuiltInRegistries.byKey(key);
        if (registry == null) throw new IllegalStateException("No registry " + key);
        Registry.register(registry, id, valueSupplier.get());
    }

    public static void fireAll(IEventBus modBus) {
        for (ResourceKey<? extends Registry<?>> key : ORDER) modBus.post(new RegisterEvent(key));
    }
}
