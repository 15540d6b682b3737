/*
 * Gives the 380mm barrage entity a renderer that draws nothing, so the entity has no visible body.
 * The texture lookup still has to return a location, so it returns the vanilla barrier item
 * texture, which nothing in this renderer uses for drawing.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.Orbital380mmBarrageEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class Orbital380mmBarrageRenderer extends EntityRenderer<Orbital380mmBarrageEntity> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png");

    public Orbital380mmBarrageRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(Orbital380mmBarrageEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Renders nothing
    }

    @Override
    public ResourceLocation m_5478_(Orbital380mmBarrageEntity entity) {
        return TEXTURE;
    }
}
