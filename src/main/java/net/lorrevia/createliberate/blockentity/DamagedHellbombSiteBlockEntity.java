/*
 * Placed hellbomb site that waits until a player comes within TRIGGER_RADIUS of its centre. It
 * then spawns a HellbombEntity set up through initializeDamaged at that spot, facing a random
 * direction, and removes the site block. The site block is removed only after a successful spawn,
 * so any failure leaves the site in place to retry on a later tick.
 */
package net.lorrevia.createliberate.blockentity;

import net.lorrevia.createliberate.entity.HellbombEntity;
import net.lorrevia.createliberate.init.ModBlockEntities;
import net.lorrevia.createliberate.init.ModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class DamagedHellbombSiteBlockEntity extends BlockEntity {

    /**
     * The radius passed to the level's player-range query, measured from the centre of the block.
     */
    private static final double TRIGGER_RADIUS = 256.0;

    public DamagedHellbombSiteBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DAMAGED_HELLBOMB_SITE_BE.get(), pos, state);
    }

    // Once a player is within range, replaces the site with a damaged hellbomb entity.
    public static void serverTick(Level level, BlockPos pos, BlockState state, DamagedHellbombSiteBlockEntity site) {
        // Spawning happens only on a ServerLevel. Any other level returns at once.
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (!serverLevel.m_45914_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, TRIGGER_RADIUS)) {
            return;
        }

        HellbombEntity hellbomb = ModEntities.HELLBOMB.get().m_20615_(serverLevel);
        // If entity creation yields null, the site stays and the whole attempt repeats on the next
        // tick.
        if (hellbomb == null) return;

        // Centred on the block in x and z, resting at the block's base y.
        hellbomb.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        hellbomb.m_146922_(serverLevel.f_46441_.m_188501_() * 360.0f);
        hellbomb.f_19859_ = hellbomb.m_146908_();
        hellbomb.initializeDamaged();

        // Removing the block only when adding the entity succeeds means a rejected spawn doesn't
        // consume the site.
        if (serverLevel.m_7967_(hellbomb)) {
            serverLevel.m_7471_(pos, false);
        }
    }
}
