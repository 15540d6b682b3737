/*
 * Draws Eagle aircraft through TechnicalGeoEntityRenderer with EagleAircraftModel, scaled evenly
 * by EagleFlightPath.visualScale of a distance and turned by interpolated yaw and pitch.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.lorrevia.createliberate.client.model.EagleAircraftModel;
import net.lorrevia.createliberate.entity.EagleAircraftEntity;
import net.lorrevia.createliberate.entity.EagleFlightPath;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

public class EagleAircraftRenderer extends TechnicalGeoEntityRenderer<EagleAircraftEntity> {
    public EagleAircraftRenderer(EntityRendererProvider.Context context) {
        super(context, new EagleAircraftModel());
        this.f_114477_ = 3.0F;
    }

    @Override
    protected void applyRotations(EagleAircraftEntity entity, PoseStack poseStack, float age, float yaw, float partialTick) {
        // The distance runs from the partial-tick position m_20318_ to the m_90583_ position of
        // m_109153_(), so the scale follows the drawn position between ticks.
        double distance = entity.m_20318_(partialTick).m_82554_(Minecraft.m_91087_().f_91063_.m_109153_().m_90583_());
        float scale = EagleFlightPath.visualScale(distance);
        poseStack.m_85841_(scale, scale, scale);
        // The yaw turn is 180 minus the interpolated yaw, and the pitch below is negated.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_())));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_())));
    }

    @Override
    public boolean m_5523_(EagleAircraftEntity entity, Frustum frustum, double x, double y, double z) {
        // The culling box is the m_20191_ box grown by 5.0 per side, more than the turret's 2.0,
        // so model parts outside the box are not culled early.
        return entity.m_6783_(entity.m_20275_(x, y, z)) && frustum.m_113029_(entity.m_20191_().m_82400_(5.0D));
    }
}
