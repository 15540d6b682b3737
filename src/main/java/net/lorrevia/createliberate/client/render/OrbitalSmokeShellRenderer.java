package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.OrbitalSmokeShellEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renderer for {@link OrbitalSmokeShellEntity}. Same shape as
 * {@link OrbitalEmsShellRenderer}, drawn as {@code orbital_smoke_shell}.
 */
public class OrbitalSmokeShellRenderer
    extends StratagemProjectileRenderer<OrbitalSmokeShellEntity> {

  /**
   * The name passed up is the key the parent renderer uses for the smoke shell's visuals.
   */
  public OrbitalSmokeShellRenderer(EntityRendererProvider.Context context) {
    super(context, "orbital_smoke_shell");
  }
}
