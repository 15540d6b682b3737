/*
 * Renderer for the Eagle strafing gun entity that draws nothing: the m_7392_ override is empty, so
 * the gun stays invisible while its bullets have their own renderer, and m_5478_ returns a fixed
 * texture.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.EagleStrafingGunEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class EagleStrafingGunRenderer extends EntityRenderer<EagleStrafingGunEntity> {
    /**
     * The barrier item texture named in the minecraft namespace; it is only returned, never drawn
     * here.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png");

    public EagleStrafingGunRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(EagleStrafingGunEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Рендер не нужен
    }

    @Override
    public ResourceLocation m_5478_(EagleStrafingGunEntity entity) {
        return TEXTURE;
    }
}
