/*
 * Barrage controller variant whose spawnShell creates one napalm shell per call at the target x/z
 * and the controller's own height, passing on the owner, the delivery id and the current
 * FALL_SPEED balance value.
 */
package net.lorrevia.createliberate.entity;

import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDeliveryIdHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class OrbitalNapalmBarrageEntity extends OrbitalBarrageControllerEntity {

    public OrbitalNapalmBarrageEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean spawnShell(ServerLevel level, double targetX, double targetZ) {
        OrbitalNapalmBarrageShellEntity shell =
                ModEntities.ORBITAL_NAPALM_BARRAGE_SHELL.get().m_20615_(level);
        // Returns false when the entity type yields no instance, so nothing is added to the level.
        if (shell == null) return false;

        shell.setOwnerUUID(this.ownerUUID);
        // Napalm uses FALL_SPEED rather than PROJECTILE_SPEED.
        shell.setFallSpeed(StratagemBalanceManager.get(level)
                .get(StratagemType.ORBITAL_NAPALM_BARRAGE)
                .value(BalanceField.FALL_SPEED));
        StratagemDeliveryIdHelper.copy(this, shell);
        // No spawn delay is set, so the shell starts falling on its first tick.
        shell.m_6034_(targetX, this.m_20186_(), targetZ);
        level.m_7967_(shell);
        return true;
    }
}
