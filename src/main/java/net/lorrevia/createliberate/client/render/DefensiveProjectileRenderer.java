/*
 * Renders defensive projectiles through StratagemProjectileRenderer, choosing the model name from
 * the projectile mode and orienting the model along the visual motion direction. Flame and energy
 * kinds draw no model, and only the HMG emplacement adds a thin tracer beam stretched to the
 * tracer length.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.DefensiveProjectileEntity;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.lorrevia.createliberate.util.StratagemModelPose;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class DefensiveProjectileRenderer extends StratagemProjectileRenderer<DefensiveProjectileEntity> {
    private static final float[] TRACER_COLOR = {1.0F, 0.65F, 0.18F};
    private static final ResourceLocation TRACER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/beacon_beam.png");

    public DefensiveProjectileRenderer(EntityRendererProvider.Context context) {
        // Names are "defensive_" plus a suffix: SHELL yields "defensive_anti_tank" for
        // ANTI_TANK_EMPLACEMENT and "defensive_shell" for other kinds, and unlisted modes fall
        // back to "defensive_bullet".
        super(context, entity -> "defensive_" + switch (entity.kind().mode) {
            case BULLET -> "bullet";
            case SHELL -> entity.kind() == DefensiveKind.ANTI_TANK_EMPLACEMENT ? "anti_tank" : "shell";
            case ROCKET -> "rocket";
            case MORTAR -> "mortar";
            case EMS -> "ems";
            case GAS -> "gas";
            case GRENADE -> "grenade";
            default -> "bullet";
        });
    }

    @Override
    protected void applyRotations(DefensiveProjectileEntity entity, PoseStack poses, float age, float yaw, float partial) {
        poses.m_252781_(StratagemModelPose.projectile(entity.visualMotion().direction()));
    }

    @Override
    public void m_7392_(DefensiveProjectileEntity entity, float yaw, float partial, PoseStack poses, MultiBufferSource buffers, int light) {
        // A zero-length direction gives no orientation, so neither the model nor the tracer is
        // drawn.
        if (entity.visualMotion().direction().m_82556_() == 0.0D) {
            return;
        }
        if (entity.kind().mode != DefensiveKind.Mode.FLAME && !entity.kind().energy()) {
            super.m_7392_(entity, yaw, partial, poses, buffers, light);
        }
        float tailLength = entity.visualMotion().tracerLength(entity.m_20182_(), entity.m_20318_(partial));
        // The tracer needs HMG_EMPLACEMENT, an m_20238_ value to f_114476_.f_114358_.m_90583_() of
        // at most 9216 (96 squared) and a positive tail; the negated comparisons also reject NaN.
        if (entity.kind() != DefensiveKind.HMG_EMPLACEMENT
                || !(entity.m_20238_(f_114476_.f_114358_.m_90583_()) <= 9216.0D)
                || !(tailLength > 0.0F)) {
            return;
        }
        poses.m_85836_();
        poses.m_252781_(StratagemModelPose.projectile(entity.visualMotion().direction()));
        poses.m_85841_(1.0F, tailLength, 1.0F);
        poses.m_85837_(-0.5D, 0.0D, -0.5D);
        // Offset -1 and height 1 put the unit beam on local Y from -1 to 0, which the earlier
        // scale stretches to -tailLength..0; the -0.5 shift recentres it on the axis.
        BeaconRenderer.m_112184_(poses, buffers, TRACER_TEXTURE, partial, 1.0F, entity.m_9236_().m_46467_(),
                -1, 1, TRACER_COLOR, 0.025F, 0.055F);
        poses.m_85849_();
    }
}
