/*
 * Renders Eagle 110 rockets through StratagemProjectileRenderer with the fixed model name
 * "eagle_110_rocket" and no further changes.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.Eagle110RocketEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class Eagle110RocketRenderer extends StratagemProjectileRenderer<Eagle110RocketEntity> {
    public Eagle110RocketRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_110_rocket");
    }
}
