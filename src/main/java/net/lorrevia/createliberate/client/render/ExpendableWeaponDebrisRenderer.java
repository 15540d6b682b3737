/*
 * Draws a debris entity as its weapon item stack in the GROUND display context, raised 0.15 above
 * the entity's position, and draws nothing when weaponStack().m_41619_() holds.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.ExpendableWeaponDebrisEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;

public final class ExpendableWeaponDebrisRenderer extends EntityRenderer<ExpendableWeaponDebrisEntity> {
    public ExpendableWeaponDebrisRenderer(final EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.15F;
    }

    @Override
    public ResourceLocation m_5478_(final ExpendableWeaponDebrisEntity entity) { return InventoryMenu.f_39692_; }

    @Override
    public void m_7392_(final ExpendableWeaponDebrisEntity entity, final float entityYaw, final float partialTick,
                        final PoseStack poseStack, final MultiBufferSource buffer, final int packedLight) {
        // Returns before the pose stack is touched, so nothing needs undoing.
        if (entity.weaponStack().m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.15D, 0.0D);
        // The model argument comes from m_174264_, called with the stack and the entity's level on
        // every frame, so a changed stack shows up at once.
        Minecraft.m_91087_().m_91291_().m_115143_(entity.weaponStack(), ItemDisplayContext.GROUND, false, poseStack, buffer, packedLight,
                OverlayTexture.f_118083_, Minecraft.m_91087_().m_91291_().m_174264_(entity.weaponStack(), entity.m_9236_(), null, 0));
        poseStack.m_85849_();
    }
}
