/*
 * Draws the railcannon strike as a thin textured quad spanning two world points, rotated about its
 * own axis so its flat face turns toward the viewer. Corner positions come from a cross-product
 * side axis and the camera offset; RenderSystem state is then set, one Tesselator batch is drawn,
 * and blending is switched off again.
 */
package net.lorrevia.createliberate.client.render;

import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * Camera-facing quad beam for the orbital railcannon strike.
 */
public final class OrbitalRailcannonStrikeBeamRenderer {

  /** Beam width in blocks. */
  private static final float BEAM_WIDTH = 0.14f;

  /** Texture for the beam. */
  private static final net.minecraft.resources.ResourceLocation LASER_TEXTURE =
      net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
          "createliberate", "textures/stratagem/orbital_railcannon_strike_laser.png");

  private OrbitalRailcannonStrikeBeamRenderer() {}

  public static void renderBeam(
      com.mojang.blaze3d.vertex.PoseStack poseStack,
      net.minecraft.world.phys.Vec3 camPos,
      double x1, double y1, double z1, double x2, double y2, double z2) {
    double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
    // When start and end coincide there is no direction to divide by, so the method returns before
    // touching any render state.
    if (len < 1e-6) return;

    double ux = dx / len, uy = dy / len, uz = dz / len;

    // camera-perpendicular sweep vector
    double midX = (x1 + x2) * 0.5 - camPos.f_82479_;
    double midY = (y1 + y2) * 0.5 - camPos.f_82480_;
    double midZ = (z1 + z2) * 0.5 - camPos.f_82481_;
    // Side axis = direction × camera-to-midpoint. Example: beam (0,70,0) to (20,70,0), camera
    // (10,70,-5): direction (1,0,0), offset (0,0,5), side (0,-5,0), normalised to (0,-1,0); with
    // half-width 0.07 the quad spans y 69.93 to 70.07 and faces the camera along z.
    double perpX = uy * midZ - uz * midY;
    double perpY = uz * midX - ux * midZ;
    double perpZ = ux * midY - uy * midX;
    double perpLen = Math.sqrt(perpX * perpX + perpY * perpY + perpZ * perpZ);
    // If the camera lies on the beam line, a near-vertical beam (|uy| at least 0.9) uses the x
    // axis, and any other uses the horizontal vector (-uz,0,ux), which is perpendicular to the
    // direction.
    if (perpLen < 1e-6) {
      if (Math.abs(uy) < 0.9) {
        perpX = -uz;
        perpY = 0;
        perpZ = ux;
      } else {
        perpX = 1;
        perpY = 0;
        perpZ = 0;
      }
      perpLen = Math.sqrt(perpX * perpX + perpY * perpY + perpZ * perpZ);
    }
    if (perpLen > 1e-6) {
      perpX /= perpLen;
      perpY /= perpLen;
      perpZ /= perpLen;
    }

    double w = BEAM_WIDTH * 0.5;

    double v0x = x1 + perpX * w - camPos.f_82479_, v0y = y1 + perpY * w - camPos.f_82480_, v0z = z1 + perpZ * w - camPos.f_82481_;
    double v1x = x1 - perpX * w - camPos.f_82479_, v1y = y1 - perpY * w - camPos.f_82480_, v1z = z1 - perpZ * w - camPos.f_82481_;
    double v2x = x2 - perpX * w - camPos.f_82479_, v2y = y2 - perpY * w - camPos.f_82480_, v2z = z2 - perpZ * w - camPos.f_82481_;
    double v3x = x2 + perpX * w - camPos.f_82479_, v3y = y2 + perpY * w - camPos.f_82480_, v3z = z2 + perpZ * w - camPos.f_82481_;

    poseStack.m_85836_();
    Matrix4f matrix = poseStack.m_85850_().m_252922_();

    com.mojang.blaze3d.systems.RenderSystem.enableBlend();
    com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
    com.mojang.blaze3d.systems.RenderSystem.setShader(GameRenderer::m_172817_);
    com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, LASER_TEXTURE);

    com.mojang.blaze3d.vertex.Tesselator tesselator = com.mojang.blaze3d.vertex.Tesselator.m_85913_();
    com.mojang.blaze3d.vertex.BufferBuilder builder = tesselator.m_85915_();
    builder.m_166779_(
        com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS,
        com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85817_);
    // V is 1 on the plus side and 0 on the minus side, while U follows the length from 0 to 1.
    builder.m_252986_(matrix, (float) v0x, (float) v0y, (float) v0z).m_7421_(0f, 1f).m_5752_();
    builder.m_252986_(matrix, (float) v1x, (float) v1y, (float) v1z).m_7421_(0f, 0f).m_5752_();
    builder.m_252986_(matrix, (float) v2x, (float) v2y, (float) v2z).m_7421_(1f, 0f).m_5752_();
    builder.m_252986_(matrix, (float) v3x, (float) v3y, (float) v3z).m_7421_(1f, 1f).m_5752_();
    tesselator.m_85914_();

    com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    poseStack.m_85849_();
  }
}
