// Stand-in for Minecraft's BakedModel: a model handle with no geometry.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
