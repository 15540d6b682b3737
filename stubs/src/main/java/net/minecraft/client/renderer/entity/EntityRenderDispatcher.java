// Stand-in for Minecraft's EntityRenderDispatcher: the renderers by entity type and the camera they use.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    public Camera f_114358_;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public EntityRenderDispatcher(Camera camera) { this.f_114358_ = camera; }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRenderer<T> renderer) { renderers.put(type, renderer); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { return (EntityRenderer<? super T>) renderers.get(entity.m_6095_()); }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return renderers; }
}
