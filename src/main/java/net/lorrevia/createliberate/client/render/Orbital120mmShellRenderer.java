/*
 * Binds the 120mm shell entity to the shared projectile renderer under the model name
 * "orbital_120mm_shell"; all drawing happens there.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.Orbital120mmShellEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class Orbital120mmShellRenderer extends StratagemProjectileRenderer<Orbital120mmShellEntity> {
    public Orbital120mmShellRenderer(EntityRendererProvider.Context context) {
        super(context, "orbital_120mm_shell");
    }
}
