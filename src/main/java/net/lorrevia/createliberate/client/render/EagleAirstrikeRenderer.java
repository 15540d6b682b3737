/*
 * Renders the Eagle airstrike entity through StratagemProjectileRenderer with the fixed model name
 * "eagle_airstrike" and nothing added.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.EagleAirstrikeEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class EagleAirstrikeRenderer extends StratagemProjectileRenderer<EagleAirstrikeEntity> {
    public EagleAirstrikeRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_airstrike");
    }
}
