package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.OrbitalRailcannonStrikeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for {@link OrbitalRailcannonStrikeEntity}. Draws a crimson beam from
 * the entity's position to its ground aim point by delegating to
 * {@link net.lorrevia.createliberate.client.render.BeaconStyleBeamRenderer}.
 */
public class OrbitalRailcannonStrikeRenderer
    extends EntityRenderer<OrbitalRailcannonStrikeEntity> {

  /**
   * Returned by the texture getter only; the beam delegate never samples it.
   */
  private static final ResourceLocation TEXTURE =
      ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png");

  /** Crimson beam (R, G, B). */
  private static final float[] BEAM_COLOR = {0.9f, 0.25f, 0.4f};
  /** Inner-core radius (blocks). */
  private static final float BEAM_RADIUS = 0.07f;
  /** Outer-glow radius (blocks). */
  private static final float GLOW_RADIUS = 0.09f;

  public OrbitalRailcannonStrikeRenderer(EntityRendererProvider.Context context) {
    super(context);
  }

  /**
   * The beam runs from the entity to its ground aim point. The thin radii (0.07 core, 0.09 glow)
   * give a narrow crimson line.
   */
  @Override
  public void m_7392_(
      OrbitalRailcannonStrikeEntity railcannon,
      float entityYaw,
      float partialTicks,
      PoseStack poseStack,
      MultiBufferSource buffer,
      int packedLight) {
    // partialTicks is passed on so the delegate can smooth the raw entity position between ticks.
    BeaconStyleBeamRenderer.renderBeaconStyleBeam(
        poseStack,
        buffer,
        railcannon,
        partialTicks,
        railcannon.m_20185_(),
        railcannon.m_20186_(),
        railcannon.m_20189_(),
        railcannon.getGroundAimX(),
        railcannon.getGroundAimY(),
        railcannon.getGroundAimZ(),
        BEAM_COLOR,
        BEAM_RADIUS,
        GLOW_RADIUS);
  }

  /**
   * The bounding box does not cover the beam down to the aim point. Culling on it would drop a
   * beam that is still visible.
   */
  @Override
  public boolean m_5523_(
      OrbitalRailcannonStrikeEntity entity, Frustum frustum, double x, double y, double z) {
    // Beam can extend far outside the entity's own bounds — never frustum-cull.
    return true;
  }

  /**
   * The entity renderer contract needs a non-null texture even when nothing is drawn.
   */
  @Override
  public ResourceLocation m_5478_(OrbitalRailcannonStrikeEntity entity) {
    return TEXTURE;
  }
}
