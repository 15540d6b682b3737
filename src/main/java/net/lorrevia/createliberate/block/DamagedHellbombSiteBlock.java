/*
 * Defines the placeholder block for a damaged hellbomb: it draws its model, holds a
 * DamagedHellbombSiteBlockEntity, and gives that entity a ticker that calls serverTick on the
 * server only, so any swap into the bomb happens server side.
 */
package net.lorrevia.createliberate.block;

import net.lorrevia.createliberate.blockentity.DamagedHellbombSiteBlockEntity;
import net.lorrevia.createliberate.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marks where a damaged hellbomb waits; its block entity swaps it for the bomb once a player is
 * near.
 */
public class DamagedHellbombSiteBlock extends BaseEntityBlock {

    public DamagedHellbombSiteBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock on its own reports an invisible render shape, so without this override
        // the site would draw nothing.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DamagedHellbombSiteBlockEntity(pos, state);
    }

    /**
     * The client gets null and so no ticker, while the server ticker is built only for the site's
     * registered block entity type.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks the site.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.DAMAGED_HELLBOMB_SITE_BE.get(),
                DamagedHellbombSiteBlockEntity::serverTick);
    }
}
