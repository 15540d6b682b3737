/*
 * Renders the Eagle cluster entity through StratagemProjectileRenderer with the fixed model name
 * "eagle_cluster" and nothing added.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.EagleClusterEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class EagleClusterRenderer extends StratagemProjectileRenderer<EagleClusterEntity> {
    public EagleClusterRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_cluster");
    }
}
