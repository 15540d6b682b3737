/*
 * Renders the Eagle hypersonic dry ice bullet through StratagemProjectileRenderer with the fixed
 * model name "eagle_hypersonic_dry_ice_bullet" and nothing added.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.EagleHypersonicDryIceBulletEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class EagleHypersonicDryIceBulletRenderer extends StratagemProjectileRenderer<EagleHypersonicDryIceBulletEntity> {
    public EagleHypersonicDryIceBulletRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_hypersonic_dry_ice_bullet");
    }
}
