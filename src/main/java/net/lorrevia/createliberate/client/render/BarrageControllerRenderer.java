/*
 * Entity renderer that draws nothing: the m_7392_ override has an empty body, so any entity bound
 * to it stays invisible, and m_5478_ still returns one fixed texture location that is never drawn
 * here.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class BarrageControllerRenderer extends EntityRenderer<Entity> {
    /**
     * Points into the vanilla minecraft namespace, so no asset of this mod is needed to answer the
     * texture query.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png");

    public BarrageControllerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(Entity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Не отображаем ничего
    }

    @Override
    public ResourceLocation m_5478_(Entity entity) {
        return TEXTURE;
    }
}
