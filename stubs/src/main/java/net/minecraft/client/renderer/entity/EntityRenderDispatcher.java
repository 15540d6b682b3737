// Stand-in for Minecraft's EntityRenderDispatcher: the renderers by entity type and the camera they use.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

public class EntityRenderDispatcher {
    public Camera f_114358_;

    public EntityRenderDispatcher(Camera camera) { this.f_114358_ = camera; }
}
