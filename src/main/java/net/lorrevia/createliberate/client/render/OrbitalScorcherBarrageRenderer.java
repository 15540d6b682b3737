/*
 * Supplies the scorcher barrage entity with a renderer that draws nothing and reports the vanilla
 * barrier item image as its texture.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.OrbitalScorcherBarrageEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for {@link OrbitalScorcherBarrageEntity} — draws nothing.
 */
public class OrbitalScorcherBarrageRenderer extends EntityRenderer<OrbitalScorcherBarrageEntity> {

  /**
   * Barrier item texture from the minecraft namespace, created once as a static constant and
   * returned for every lookup.
   */
  private static final ResourceLocation TEXTURE =
      ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png");

  public OrbitalScorcherBarrageRenderer(EntityRendererProvider.Context context) {
    // The context goes straight to EntityRenderer; no extra setup or fields exist here.
    super(context);
  }

  @Override
  public void m_7392_(
      OrbitalScorcherBarrageEntity entity,
      float entityYaw,
      float partialTicks,
      PoseStack poseStack,
      MultiBufferSource buffer,
      int packedLight) {
    // Intentionally invisible — see class javadoc.
  }

  /**
   * Ignores its argument, so every scorcher barrage entity gets the identical texture location.
   */
  @Override
  public ResourceLocation m_5478_(OrbitalScorcherBarrageEntity entity) {
    return TEXTURE;
  }
}
