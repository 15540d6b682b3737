/*
 * Renders each Eagle cluster sub-bomb through StratagemProjectileRenderer with the fixed model
 * name "eagle_cluster_sub_bomb" and no further changes.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.EagleClusterSubBombEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class EagleClusterSubBombRenderer extends StratagemProjectileRenderer<EagleClusterSubBombEntity> {
    public EagleClusterSubBombRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_cluster_sub_bomb");
    }
}
