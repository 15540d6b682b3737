/*
 * Binds the main airburst projectile entity to the shared projectile renderer under the model name
 * "orbital_airburst_main"; all drawing happens in that superclass.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.OrbitalAirburstMainProjectileEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class OrbitalAirburstMainProjectileRenderer extends StratagemProjectileRenderer<OrbitalAirburstMainProjectileEntity> {
    public OrbitalAirburstMainProjectileRenderer(EntityRendererProvider.Context context) {
        super(context, "orbital_airburst_main");
    }
}
