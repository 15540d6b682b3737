package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.SeafArtilleryShellEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Renderer for {@link SeafArtilleryShellEntity}. Picks a per-shell name based
 * on {@link SeafArtilleryShellEntity#roundType()}.
 */
public class SeafArtilleryShellRenderer
    extends StratagemProjectileRenderer<SeafArtilleryShellEntity> {

  /**
   * The name is chosen per entity from its round type, so one renderer serves every round kind
   * under the "seaf_" prefix.
   */
  public SeafArtilleryShellRenderer(EntityRendererProvider.Context context) {
    super(context, entity -> "seaf_" + entity.roundType().id());
  }
}
