/*
 * Draws the hellbomb entity by rendering its item model, then paints the terminal screen on top of
 * it in the same transformed pose. The model is turned to the entity's yaw, lifted 0.70 and scaled
 * 1.5x, and it is tilted when the bomb is damaged. Because the screen is drawn in that pose, its
 * coordinates follow the model. The pose is saved before any transform and restored before the
 * superclass render runs, so the base class sees the pose unchanged.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.lorrevia.createliberate.entity.HellbombEntity;
import net.lorrevia.createliberate.init.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class HellbombEntityRenderer extends EntityRenderer<HellbombEntity> {
    /**
     * Returned as the texture location, but the drawing below goes through the item model rather
     * than this location.
     */
    private static final ResourceLocation MODEL_ID = ResourceLocation.fromNamespaceAndPath("createliberate", "hellbomb");

    public HellbombEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public boolean m_5523_(HellbombEntity entity, Frustum frustum, double x, double y, double z) {
        // The frustum is tested against the entity box widened by 2.0 on every side, because the
        // drawn model is raised and scaled past the entity's own box.
        return frustum.m_113029_(entity.m_20191_().m_82400_(2.0));
    }

    @Override
    public void m_7392_(HellbombEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Yaw is applied first, so the lift and the damage tilt below happen in the already turned
        // frame.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_()));
        poseStack.m_85837_(0.0, 0.70, 0.0);
        if (entity.isDamaged()) {
            // The 22-degree lean comes after the lift, so a damaged bomb pivots around the raised
            // point rather than the entity's base.
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-22.0F));
        }
        poseStack.m_85841_(1.5F, 1.5F, 1.5F);
        
        ItemStack stack = new ItemStack(ModItems.HELLBOMB.get());
        Minecraft.m_91087_().m_91291_().m_115143_(
            stack, 
            ItemDisplayContext.NONE, 
            false, 
            poseStack, 
            buffer, 
            packedLight, 
            OverlayTexture.f_118083_, 
            Minecraft.m_91087_().m_91291_().m_115103_().m_109406_(stack)
        );
        // Drawn before the pose is restored, so the screen inherits the yaw, lift, tilt and 1.5x
        // scale and stays on the model.
        HellbombTerminalRenderer.render(entity, poseStack, buffer, packedLight, partialTicks);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(HellbombEntity entity) {
        return MODEL_ID;
    }
}
