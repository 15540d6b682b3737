/*
 * Draws the payload rocket with PayloadRocketModel at 1.2 times size, starting below its base and
 * lifting it as the rocket's rise ticks and launch exposure progress.
 */
package net.lorrevia.createliberate.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.client.model.PayloadRocketModel;
import net.lorrevia.createliberate.client.render.TechnicalGeoEntityRenderer;
import net.lorrevia.createliberate.entity.PayloadRocketEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class PayloadRocketRenderer extends TechnicalGeoEntityRenderer<PayloadRocketEntity> {
	public static final float MODEL_SCALE = 1.2f;
	/**
	 * Unscaled vertical distance for the offset; the translation is applied before the scale, so
	 * it is not multiplied by MODEL_SCALE.
	 */
	private static final float MODEL_HEIGHT = 3.15f;

	public PayloadRocketRenderer(EntityRendererProvider.Context context) {
		super(context, new PayloadRocketModel());
	}

	@Override
	public int getPackedOverlay(PayloadRocketEntity animatable, float u, float partialTick) {
		return OverlayTexture.f_118083_;
	}

	@Override
	public void m_7392_(PayloadRocketEntity entity, float entityYaw, float partialTick,
							PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
		int r = entity.getRiseTicks();
		// Launch ramps from 0 to 1 over the first 40 rise ticks, interpolated by partialTick; for
		// example 20 ticks at partialTick 0.5 gives 20.5 / 40 = 0.5125.
		float launch = r >= 40 ? 1f : Math.min(1f, (r + partialTick) / 40f);
		float containerExpose = entity.getLaunchExposeProgress(partialTick);
		// With launch and exposure both at 1, expose is 2 and the offset is -3.15 + 2 * 1.575 = 0.
		float expose = launch + containerExpose;
		// Starts a full model height below the base; the rise and the launch
		// exposure each lift it by half the model height.
		float riseOffset = -MODEL_HEIGHT + expose * (MODEL_HEIGHT / 2f);

		poseStack.m_85836_();
		poseStack.m_252880_(0f, riseOffset, 0f);
		poseStack.m_85841_(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
		super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
		poseStack.m_85849_();
	}
}
