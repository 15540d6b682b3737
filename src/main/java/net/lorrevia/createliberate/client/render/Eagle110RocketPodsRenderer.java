/*
 * Renderer for the Eagle 110 rocket pods entity that draws nothing: the m_7392_ override is empty,
 * so the pods stay invisible while m_5478_ still answers with one fixed texture location.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.Eagle110RocketPodsEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class Eagle110RocketPodsRenderer extends EntityRenderer<Eagle110RocketPodsEntity> {
    /**
     * The barrier item texture named in the minecraft namespace; it is only returned, never drawn
     * here.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png");

    public Eagle110RocketPodsRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(Eagle110RocketPodsEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Не рендерим
    }

    @Override
    public ResourceLocation m_5478_(Eagle110RocketPodsEntity entity) {
        return TEXTURE;
    }
}
