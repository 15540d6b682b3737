// Stand-in for Minecraft's ResourceProvider: finds one resource by id.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation id);
    default Optional<Resource> getResource(ResourceLocation id) { return m_213713_(id); }
}
