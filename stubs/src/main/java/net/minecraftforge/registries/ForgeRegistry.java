// Stand-in for Forge's ForgeRegistry: wraps the vanilla registry storage of the same key.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * Holds no entries of its own: each call reads the vanilla registry of its key, and isKnownTagName
 * counts a tag known only while members() is not empty, whereas Forge asks whether the tag is
 * defined.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    public ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    public Registry<V> vanilla() {
        Registry<V> r = BuiltInRegistries.byKey(key);
        if (r == null) throw new IllegalStateException("No registry for " + key);
        return r;
    }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }
    @Override public ResourceLocation getKey(V value) { return vanilla().getKey(value); }
    @Override public V getValue(ResourceLocation id) { return vanilla().get(id); }
    @Override public boolean containsKey(ResourceLocation id) { return vanilla().containsKey(id); }
    @Override public Set<ResourceLocation> getKeys() { return vanilla().keySet(); }
    @Override public Collection<V> getValues() { List<V> out = new ArrayList<>(); vanilla().forEach(out::add); return out; }
    @Override public Iterator<V> iterator() { return getValues().iterator(); }
    @Override public void register(ResourceLocation id, V value) { Registry.register(vanilla(), id, value); }

    @Override public ITagManager<V> tags() {
        return new ITagManager<>() {
            @Override public TagKey<V> createTagKey(ResourceLocation location) { return TagKey.create(key, location); }
            @Override public boolean isKnownTagName(TagKey<V> name) { return !name.members().isEmpty(); }
        };
    }

    @Override public String toString() { return "ForgeRegistry[" + key.location() + "]"; }
}
