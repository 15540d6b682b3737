package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.OrbitalGasStrikeEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renderer for {@link OrbitalGasStrikeEntity}, drawn by
 * {@link StratagemProjectileRenderer} as {@code orbital_gas_strike}.
 */
public class OrbitalGasStrikeRenderer
    extends StratagemProjectileRenderer<OrbitalGasStrikeEntity> {

  /**
   * The name passed up is the key the parent renderer uses for this strike's visuals.
   */
  public OrbitalGasStrikeRenderer(EntityRendererProvider.Context context) {
    super(context, "orbital_gas_strike");
  }
}
