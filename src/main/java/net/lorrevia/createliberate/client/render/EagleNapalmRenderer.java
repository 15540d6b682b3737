/*
 * Renders the Eagle napalm entity through StratagemProjectileRenderer with the fixed model name
 * "eagle_napalm" and nothing added.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.EagleNapalmEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class EagleNapalmRenderer extends StratagemProjectileRenderer<EagleNapalmEntity> {
    public EagleNapalmRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_napalm");
    }
}
