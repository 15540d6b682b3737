/*
 * Renders the Eagle gas shell through StratagemProjectileRenderer with the fixed model name
 * "eagle_gas_shell" and nothing added.
 */
package net.lorrevia.createliberate.client.render;

import net.lorrevia.createliberate.entity.EagleGasShellEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class EagleGasShellRenderer extends StratagemProjectileRenderer<EagleGasShellEntity> {
    public EagleGasShellRenderer(EntityRendererProvider.Context context) {
        super(context, "eagle_gas_shell");
    }
}
