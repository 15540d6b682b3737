/*
 * Gives the airburst strike entity a renderer that emits no geometry but still answers texture
 * lookups with the vanilla barrier item image.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorrevia.createliberate.entity.OrbitalAirburstStrikeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for {@link OrbitalAirburstStrikeEntity} — draws nothing.
 */
public class OrbitalAirburstStrikeRenderer extends EntityRenderer<OrbitalAirburstStrikeEntity> {

  /**
   * Vanilla barrier item texture under the minecraft namespace, held once and shared by every
   * instance of this renderer.
   */
  private static final ResourceLocation TEXTURE =
      ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/barrier.png");

  public OrbitalAirburstStrikeRenderer(EntityRendererProvider.Context context) {
    // Only forwards the context to EntityRenderer; this class keeps no state of its own.
    super(context);
  }

  @Override
  public void m_7392_(
      OrbitalAirburstStrikeEntity entity,
      float entityYaw,
      float partialTicks,
      PoseStack poseStack,
      MultiBufferSource buffer,
      int packedLight) {
    // Invisible — see class javadoc.
  }

  /**
   * Returns the same constant whichever entity is passed in.
   */
  @Override
  public ResourceLocation m_5478_(OrbitalAirburstStrikeEntity entity) {
    return TEXTURE;
  }
}
