/*
 * Draws the hellpod entity through the shared geo renderer with its HellpodModel, enlarging it
 * uniformly by MODEL_SCALE and giving it a fixed overlay value.
 */
package net.lorrevia.createliberate.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.client.model.HellpodModel;
import net.lorrevia.createliberate.client.render.TechnicalGeoEntityRenderer;
import net.lorrevia.createliberate.entity.HellpodEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * Client renderer for {@link HellpodEntity}.
 *
 * <p>The model is uniformly scaled by {@link #MODEL_SCALE}.</p>
 */
public class HellpodRenderer extends TechnicalGeoEntityRenderer<HellpodEntity> {
	public static final float MODEL_SCALE = 1.2f;

	public HellpodRenderer(EntityRendererProvider.Context context) {
		super(context, new HellpodModel());
	}

	@Override
	public int getPackedOverlay(HellpodEntity animatable, float u, float partialTick) {
		// Returns the same OverlayTexture.f_118083_ value on every call, ignoring the entity and
		// the tick.
		return OverlayTexture.f_118083_;
	}

	@Override
	public void m_7392_(HellpodEntity entity, float entityYaw, float partialTick,
							PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
		// The m_85836_ and m_85849_ calls bracket the scale so it applies only to this entity's
		// draw and the stack is left as it was received.
		poseStack.m_85836_();
		poseStack.m_85841_(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
		super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
		poseStack.m_85849_();
	}
}
