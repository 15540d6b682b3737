package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.OrbitalLaserEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for {@link OrbitalLaserEntity}. Draws a beacon-style beam from the
 * entity's position to its ground aim point by delegating to
 * {@link BeaconStyleBeamRenderer}.
 *
 * <p>The renderer always returns {@code true} from
 * {@link EntityRenderer#m_5523_(OrbitalLaserEntity, net.minecraft.client.renderer.culling.Frustum, double, double, double)}
 * because the beam frequently extends far beyond the entity's bounding box.</p>
 */
public class OrbitalLaserRenderer extends EntityRenderer<OrbitalLaserEntity> {

  /**
   * Returned by the texture getter only; the beam uses its own buffers and never samples this
   * texture.
   */
  private static final ResourceLocation TEXTURE =
      ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png");

  /** Warm orbital-laser yellow (R, G, B). */
  private static final float[] BEAM_COLOR = {1.0f, 0.9f, 0.6f};
  /** Inner-core radius (blocks). */
  private static final float BEAM_RADIUS = 0.5f;
  /** Outer-glow radius (blocks). */
  private static final float GLOW_RADIUS = 0.9f;

  public OrbitalLaserRenderer(EntityRendererProvider.Context context) {
    super(context);
  }

  /**
   * The beam runs from the entity's current position to its ground aim point. Colour and the two
   * radii are fixed per renderer.
   */
  @Override
  public void m_7392_(
      OrbitalLaserEntity laser,
      float entityYaw,
      float partialTicks,
      PoseStack poseStack,
      MultiBufferSource buffer,
      int packedLight) {
    // Raw entity coordinates are passed, not interpolated ones; partialTicks is handed on so the
    // delegate can smooth them.
    BeaconStyleBeamRenderer.renderBeaconStyleBeam(
        poseStack,
        buffer,
        laser,
        partialTicks,
        laser.m_20185_(),
        laser.m_20186_(),
        laser.m_20189_(),
        laser.getGroundAimX(),
        laser.getGroundAimY(),
        laser.getGroundAimZ(),
        BEAM_COLOR,
        BEAM_RADIUS,
        GLOW_RADIUS);
  }

  /**
   * The bounding box covers only the entity and not the beam down to the aim point. Culling on it
   * would hide a beam that is still on screen.
   */
  @Override
  public boolean m_5523_(
      OrbitalLaserEntity entity, Frustum frustum, double x, double y, double z) {
    // Beam can extend far outside the entity's own bounds — never frustum-cull.
    return true;
  }

  /**
   * The entity renderer contract needs a non-null texture even when nothing is drawn.
   */
  @Override
  public ResourceLocation m_5478_(OrbitalLaserEntity entity) {
    return TEXTURE;
  }
}
