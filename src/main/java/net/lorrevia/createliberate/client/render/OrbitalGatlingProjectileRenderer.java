package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.OrbitalGatlingProjectileEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renderer for {@link OrbitalGatlingProjectileEntity}, drawn by
 * {@link StratagemProjectileRenderer} as {@code orbital_gatling_projectile}.
 */
public class OrbitalGatlingProjectileRenderer
    extends StratagemProjectileRenderer<OrbitalGatlingProjectileEntity> {

  /**
   * The name passed up is the key the parent renderer uses for each gatling round's visuals.
   */
  public OrbitalGatlingProjectileRenderer(EntityRendererProvider.Context context) {
    super(context, "orbital_gatling_projectile");
  }
}
