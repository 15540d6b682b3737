package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.OrbitalEmsShellEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renderer for {@link OrbitalEmsShellEntity}, drawn by
 * {@link StratagemProjectileRenderer} as {@code orbital_ems_shell}.
 */
public class OrbitalEmsShellRenderer
    extends StratagemProjectileRenderer<OrbitalEmsShellEntity> {

  /**
   * The name passed up is the key the parent renderer uses for this shell's visuals.
   */
  public OrbitalEmsShellRenderer(EntityRendererProvider.Context context) {
    super(context, "orbital_ems_shell");
  }
}
