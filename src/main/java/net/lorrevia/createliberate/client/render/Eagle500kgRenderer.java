/*
 * Renders the Eagle 500kg entity through StratagemProjectileRenderer with the fixed model name
 * "eagle_500kg" and nothing added.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.Eagle500kgEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class Eagle500kgRenderer extends StratagemProjectileRenderer<Eagle500kgEntity> {
    public Eagle500kgRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_500kg");
    }
}
