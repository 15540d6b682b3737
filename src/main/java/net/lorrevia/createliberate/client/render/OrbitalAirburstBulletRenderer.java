/*
 * Binds the airburst bullet entity to the shared projectile renderer under the model name
 * "orbital_airburst_bullet"; all drawing happens there.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.OrbitalAirburstBulletEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class OrbitalAirburstBulletRenderer extends StratagemProjectileRenderer<OrbitalAirburstBulletEntity> {
    public OrbitalAirburstBulletRenderer(EntityRendererProvider.Context context) {
        super(context, "orbital_airburst_bullet");
    }
}
