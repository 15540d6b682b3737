/*
 * Renders the Eagle smoke shell through StratagemProjectileRenderer with the fixed model name
 * "eagle_smoke_shell" and no further changes.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.EagleSmokeShellEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class EagleSmokeShellRenderer extends StratagemProjectileRenderer<EagleSmokeShellEntity> {
    public EagleSmokeShellRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_smoke_shell");
    }
}
