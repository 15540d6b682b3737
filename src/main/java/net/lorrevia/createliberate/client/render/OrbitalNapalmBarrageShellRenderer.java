/*
 * Hands napalm barrage shells to StratagemProjectileRenderer, which does the drawing; this
 * subclass only picks the name.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.OrbitalNapalmBarrageShellEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renderer for {@link OrbitalNapalmBarrageShellEntity}, drawn by
 * {@link StratagemProjectileRenderer} as {@code orbital_napalm_barrage_shell}.
 */
public class OrbitalNapalmBarrageShellRenderer
    extends StratagemProjectileRenderer<OrbitalNapalmBarrageShellEntity> {

  public OrbitalNapalmBarrageShellRenderer(EntityRendererProvider.Context context) {
    // The fixed string is the only thing that sets this renderer apart from the other shell
    // renderers built on the same base.
    super(context, "orbital_napalm_barrage_shell");
  }
}
