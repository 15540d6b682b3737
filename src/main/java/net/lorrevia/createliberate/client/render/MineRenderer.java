/*
 * Renders mine entities through a geo model whose model and texture depend on the entity's phase
 * and kind. Phase 0 shows the minefield dispenser, and later phases show the model named after the
 * kind's id. The mine turns about one axis, driven by its age when spinning and by its yaw
 * otherwise, and it tumbles about a second axis in phase 1. The frustum box is widened by a
 * different amount per phase, and nothing is drawn in phase 4.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.client.model.StratagemGeoModel;
import net.lorrevia.createliberate.entity.MineEntity;
import net.lorrevia.createliberate.stratagem.MineKind;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class MineRenderer extends TechnicalGeoEntityRenderer<MineEntity> {
    public MineRenderer(EntityRendererProvider.Context context) {
        super(
            context,
            new StratagemGeoModel<>(
                entity -> entity.phase() == 0 ? "mines/minefield_dispenser" : "mines/" + entity.kind().id()
            ) {
                @Override
                public ResourceLocation getTextureResource(MineEntity entity) {
                    // Must stay in step with the model lambda above. Kinds not listed here fall
                    // back to the superclass texture.
                    if (entity.phase() == 0) {
                        return CreateLiberateMod.location("textures/entity/minefield_dispenser.png");
                    } else if (entity.kind() == MineKind.ANTI_PERSONNEL) {
                        return CreateLiberateMod.location("textures/entity/anti_personnel_mine.png");
                    } else if (entity.kind() == MineKind.GAS) {
                        return CreateLiberateMod.location("textures/entity/gas_mine.png");
                    } else if (entity.kind() == MineKind.INCENDIARY) {
                        return CreateLiberateMod.location("textures/entity/incendiary_mine.png");
                    } else {
                        return super.getTextureResource(entity);
                    }
                }
            }
        );
        this.f_114477_ = 0.25F;
    }

    @Override
    public int getPackedOverlay(MineEntity entity, float u, float partialTick) {
        // Returns the same overlay value whatever the entity's state.
        return OverlayTexture.f_118083_;
    }

    @Override
    public boolean m_5523_(MineEntity entity, Frustum frustum, double x, double y, double z) {
        // Both conditions must hold: the entity's own check on m_20275_(x, y, z), and a frustum
        // hit on a box grown by 1.0 for the dispenser in phase 0 or by 0.4 for the smaller mine.
        return entity.m_6783_(entity.m_20275_(x, y, z))
            && frustum.m_113029_(entity.m_20191_().m_82400_(entity.phase() == 0 ? 1.0D : 0.4D));
    }

    @Override
    protected void applyRotations(MineEntity entity, PoseStack poses, float age, float bodyYaw, float partialTick) {
        // When spinning, rotation follows age at 18 degrees per tick, one full turn every 20
        // ticks; otherwise the fixed yaw is used. The angle is negated before it is applied.
        float rotation = entity.spinning() ? (entity.f_19797_ + partialTick) * 18.0F : entity.m_146908_();
        poses.m_252781_(Axis.f_252436_.m_252977_(-rotation));
        if (entity.phase() == 1) {
            // The phase-1 tumble turns 12 degrees per tick, one turn every 30 ticks, and is
            // applied after the yaw so it is relative to the turned frame.
            poses.m_252781_(Axis.f_252529_.m_252977_((entity.f_19797_ + partialTick) * 12.0F));
        }
    }

    @Override
    public void m_7392_(MineEntity entity, float entityYaw, float partialTick, PoseStack poses, MultiBufferSource buffers, int packedLight) {
        // In phase 4 the mine is not drawn at all, including anything the superclass render would
        // add.
        if (entity.phase() != 4) {
            super.m_7392_(entity, entityYaw, partialTick, poses, buffers, packedLight);
        }
    }
}
