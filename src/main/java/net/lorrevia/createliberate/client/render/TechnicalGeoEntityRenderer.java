package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Shared base for technical GeckoLib entities such as stratagem projectiles.
 *
 * <p>Technical entities never render a name tag.
 */
public abstract class TechnicalGeoEntityRenderer<T extends Entity & GeoEntity> extends GeoEntityRenderer<T> {

    /**
     * Subclasses supply the model; name-tag behavior is fixed here and cannot be overridden.
     */
    protected TechnicalGeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context, model);
    }

    /** Technical entities carry no name tag. */
    @Override
    public final boolean m_6512_(T entity) {
        // Final, so no subclass can re-enable name tags.
        return false;
    }

    // Defense in depth: even if shouldShowName is overridden, never draw the name.
    @Override
    protected final void m_7649_(T entity, Component displayName, PoseStack poses,
                                 MultiBufferSource buffers, int light) {
    }
}
