// Stand-in for Forge's ITagManager: makes tag keys for one registry.
package net.minecraftforge.registries.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface ITagManager<V> {
    TagKey<V> createTagKey(ResourceLocation location);
    boolean isKnownTagName(TagKey<V> name);
}
