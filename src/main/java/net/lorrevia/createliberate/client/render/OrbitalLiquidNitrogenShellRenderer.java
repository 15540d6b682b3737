/*
 * Connects the liquid nitrogen shell entity to StratagemProjectileRenderer, which does all of its
 * drawing.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.OrbitalLiquidNitrogenShellEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renderer for {@link OrbitalLiquidNitrogenShellEntity}, drawn by
 * {@link StratagemProjectileRenderer} as {@code orbital_liquid_nitrogen_shell}.
 */
public class OrbitalLiquidNitrogenShellRenderer
    extends StratagemProjectileRenderer<OrbitalLiquidNitrogenShellEntity> {

  public OrbitalLiquidNitrogenShellRenderer(EntityRendererProvider.Context context) {
    // A constant name, so every shell of this type draws the same way, unlike the per-entity
    // function SeafArtilleryShellRenderer passes.
    super(context, "orbital_liquid_nitrogen_shell");
  }
}
