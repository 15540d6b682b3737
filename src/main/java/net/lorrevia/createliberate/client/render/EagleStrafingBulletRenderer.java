/*
 * Renders each Eagle strafing bullet through StratagemProjectileRenderer with the fixed model name
 * "eagle_strafing_bullet" and nothing added.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.EagleStrafingBulletEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class EagleStrafingBulletRenderer extends StratagemProjectileRenderer<EagleStrafingBulletEntity> {
    public EagleStrafingBulletRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_strafing_bullet");
    }
}
