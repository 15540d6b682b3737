/*
 * Draws defensive turrets through TechnicalGeoEntityRenderer with DefensiveTurretModel, lowered by
 * the entity's sink offset and turned by its base yaw. After the model, a LASER kind with an
 * active beam also gets a beam from the pivot to the beam end, drawn by BeaconStyleBeamRenderer.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.lorrevia.createliberate.client.model.DefensiveTurretModel;
import net.lorrevia.createliberate.entity.DefensiveTurretEntity;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

public class DefensiveTurretRenderer extends TechnicalGeoEntityRenderer<DefensiveTurretEntity> {
    private static final float[] LASER_BEAM_COLOR = {1.0F, 0.9F, 0.6F};

    public DefensiveTurretRenderer(EntityRendererProvider.Context context) {
        super(context, new DefensiveTurretModel());
        this.f_114477_ = 0.8F;
    }

    @Override
    public int getPackedOverlay(DefensiveTurretEntity entity, float u, float partial) {
        return OverlayTexture.f_118083_; // No red blink on hit
    }

    @Override
    public boolean m_5523_(DefensiveTurretEntity entity, Frustum frustum, double x, double y, double z) {
        // Besides the m_6783_ check, the frustum test uses the m_6921_ box widened by 2.0 through
        // m_82400_, so model parts outside the entity's box still count as visible.
        return entity.m_6783_(entity.m_20275_(x, y, z)) && frustum.m_113029_(entity.m_6921_().m_82400_(2.0D));
    }

    @Override
    protected void applyRotations(DefensiveTurretEntity entity, PoseStack poses, float age, float yaw, float partial) {
        poses.m_252880_(0.0F, -entity.sinkOffset(), 0.0F);
        // The turn is 180 minus baseYaw degrees; a baseYaw of 30 gives 150.
        poses.m_252781_(Axis.f_252436_.m_252977_(180.0F - entity.baseYaw()));
    }

    @Override
    public void m_7392_(DefensiveTurretEntity entity, float yaw, float partial, PoseStack poses, MultiBufferSource buffers, int light) {
        super.m_7392_(entity, yaw, partial, poses, buffers, light);
        // The model has already been drawn in every case; the beam only adds to it.
        if (!entity.beamActive() || entity.kind().mode != DefensiveKind.Mode.LASER) {
            return;
        }
        Vec3 start = entity.pivot();
        // beamEnd is added to the m_20182_ position, so it is an offset, while pivot is used
        // directly as a point.
        Vec3 end = entity.m_20182_().m_82549_(entity.beamEnd());
        BeaconStyleBeamRenderer.renderBeaconStyleBeam(poses, buffers, entity, partial,
                start.f_82479_, start.f_82480_, start.f_82481_,
                end.f_82479_, end.f_82480_, end.f_82481_,
                LASER_BEAM_COLOR, 0.08F, 0.14F);
    }
}
