/*
 * Binds the 380mm shell entity to the shared projectile renderer under the model name
 * "orbital_380mm_shell"; all drawing happens there.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.Orbital380mmShellEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class Orbital380mmShellRenderer extends StratagemProjectileRenderer<Orbital380mmShellEntity> {
    public Orbital380mmShellRenderer(EntityRendererProvider.Context context) {
        super(context, "orbital_380mm_shell");
    }
}
