/*
 * Lets StratagemProjectileRenderer draw the railcannon strike projectile; the subclass contributes
 * nothing but the name string.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.OrbitalRailcannonStrikeProjectileEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renderer for {@link OrbitalRailcannonStrikeProjectileEntity}, drawn by
 * {@link StratagemProjectileRenderer} as {@code orbital_railcannon_strike_projectile}.
 */
public class OrbitalRailcannonStrikeProjectileRenderer
    extends StratagemProjectileRenderer<OrbitalRailcannonStrikeProjectileEntity> {

  public OrbitalRailcannonStrikeProjectileRenderer(EntityRendererProvider.Context context) {
    // The same fixed name is used for every projectile of this type, with no per-entity choice as
    // in the artillery shell renderer.
    super(context, "orbital_railcannon_strike_projectile");
  }
}
