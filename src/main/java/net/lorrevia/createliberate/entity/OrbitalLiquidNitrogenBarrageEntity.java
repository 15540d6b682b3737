/*
 * Makes a barrage controller fire liquid nitrogen shells, each at the x and z it is given and the
 * controller's own height, carrying the controller's owner and delivery id.
 */
package net.lorrevia.createliberate.entity;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Liquid nitrogen barrage. Spawns liquid nitrogen shells at the controller's height.
 */
public class OrbitalLiquidNitrogenBarrageEntity extends OrbitalBarrageControllerEntity {
    public OrbitalLiquidNitrogenBarrageEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override
    protected boolean spawnShell(ServerLevel level, double x, double z) {
        var shell = ModEntities.ORBITAL_LIQUID_NITROGEN_SHELL.get().m_20615_(level);
        // Returns false when the shell could not be created, and true once it is added to the
        // level.
        if (shell == null) return false;
        shell.setOwnerUUID(ownerUUID);
        StratagemDeliveryIdHelper.copy(this, shell);
        shell.m_6034_(x, m_20186_(), z);
        level.m_7967_(shell);
        return true;
    }
}
