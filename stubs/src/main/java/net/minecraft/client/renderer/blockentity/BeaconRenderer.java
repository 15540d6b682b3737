// Stand-in for Minecraft's BeaconRenderer: the beam drawing helper; it only balances the pose stack.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public class BeaconRenderer {
    public static void m_112184_(PoseStack poseStack, MultiBufferSource buffer, ResourceLocation texture, float partialTick,
                                 float textureScale, long gameTime, int yOffset, int height, float[] colors,
                                 float beamRadius, float glowRadius) {
        poseStack.m_85836_();
        poseStack.m_252880_(0.5F, 0.0F, 0.5F);
        poseStack.m_85849_();
    }
}
