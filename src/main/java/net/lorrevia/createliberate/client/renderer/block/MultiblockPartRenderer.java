/*
 * Accepts the renderer context without storing anything, and its render method has no body, so
 * part block entities add nothing to the frame.
 */
package net.lorrevia.createliberate.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.multiblock.MultiblockPartEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Empty {@link BlockEntityRenderer} for {@link MultiblockPartEntity}; it draws nothing.
 */
public class MultiblockPartRenderer implements BlockEntityRenderer<MultiblockPartEntity> {
    public MultiblockPartRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(MultiblockPartEntity be, float partialTicks, PoseStack pose,
                       MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        // intentionally empty
    }
}
