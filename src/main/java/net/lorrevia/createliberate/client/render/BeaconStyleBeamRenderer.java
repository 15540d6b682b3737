/*
 * Draws a beam between two world points by reusing BeaconRenderer's beam routine, which builds its
 * beam along local +Y. The pose is shifted to the start point relative to the given entity and
 * rotated so +Y points at the end point. The beam height is the distance rounded up.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BeaconStyleBeamRenderer {
    private static final ResourceLocation BEAM_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/beacon_beam.png");

    private BeaconStyleBeamRenderer() {
    }

    public static void renderBeaconStyleBeam(
            PoseStack poseStack,
            MultiBufferSource buffer,
            Entity entity,
            float partialTicks,
            double x1, double y1, double z1,
            double x2, double y2, double z2,
            float[] color,
            float beamRadius,
            float glowRadius
    ) {
        double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Below 1e-6 the endpoints coincide, and at zero length the divisions below would yield
        // NaN, so nothing is drawn.
        if (len < 1.0e-6) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(x1 - entity.m_20185_(), y1 - entity.m_20186_(), z1 - entity.m_20189_());

        Quaternionf rotation = new Quaternionf().rotationTo(
                0.0f, 1.0f, 0.0f, (float) (dx / len), (float) (dy / len), (float) (dz / len));
        // The routine centres its beam at local X and Z of 0.5; shifting by the rotated (0.5, 0,
        // 0.5) before rotating keeps the beam axis on the start point.
        Vector3f offset = new Vector3f(0.5f, 0.0f, 0.5f).rotate(rotation);
        poseStack.m_252880_(-offset.x(), -offset.y(), -offset.z());
        poseStack.m_252781_(rotation);

        // When m_9236_ returns null, 0 is passed as the time value instead of reading m_46467_.
        long gameTime = entity.m_9236_() != null ? entity.m_9236_().m_46467_() : 0L;
        // Height is ceil(len), so a 3.2-block span draws 4 blocks and can run slightly past the
        // end point.
        BeaconRenderer.m_112184_(
                poseStack,
                buffer,
                BEAM_TEXTURE,
                partialTicks,
                1.0f,
                gameTime,
                0,
                (int) Math.ceil(len),
                color,
                beamRadius,
                glowRadius);
        poseStack.m_85849_();
    }
}
