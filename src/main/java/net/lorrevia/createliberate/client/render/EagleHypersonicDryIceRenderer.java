/*
 * Renderer for the Eagle hypersonic dry ice entity that draws nothing: the m_7392_ override is
 * empty, so the entity stays invisible, while its bullets use a separate projectile renderer and
 * m_5478_ returns a fixed texture location.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.EagleHypersonicDryIceEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class EagleHypersonicDryIceRenderer extends EntityRenderer<EagleHypersonicDryIceEntity> {
    /**
     * The barrier item texture named in the minecraft namespace; it is only returned, never drawn
     * here.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png");

    public EagleHypersonicDryIceRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(EagleHypersonicDryIceEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Ничего не рендерим
    }

    @Override
    public ResourceLocation m_5478_(EagleHypersonicDryIceEntity entity) {
        return TEXTURE;
    }
}
