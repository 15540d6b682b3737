/*
 * Turns each non-core block of an assembled artillery structure into a placeholder whose
 * MultiblockPartEntity remembers the block it replaced and the position of the structure's core.
 * Pick-block returns the replaced block's item, right-clicking a part of an assembled
 * SEAF_ARTILLERY core opens the artillery menu, and removing a part asks MultiblockManager to
 * break the whole structure. The isBreaking guard stops that teardown from re-triggering itself as
 * each part is removed.
 */
package net.lorrevia.createliberate.block;

import net.lorrevia.createliberate.init.ModBlocks;
import net.lorrevia.createliberate.menu.SeafArtilleryMenu;
import net.lorrevia.createliberate.multiblock.MultiblockManager;
import net.lorrevia.createliberate.multiblock.MultiblockPartEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Every position-dependent method here reads the MultiblockPartEntity at that position, so a part
 * with no entity, or no core position, acts as a plain inert block.
 */
public class MultiblockPartBlock extends BaseEntityBlock {

    public MultiblockPartBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(3.5f, 6.0f)
                .m_60955_()
                .m_60999_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public boolean m_222958_(BlockState state, BlockGetter level, BlockPos pos) {
        return false;
    }

    @Override
    public boolean m_7923_(BlockState state) {
        return false;
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    // Pick-block yields the block this part replaced, when known.
    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        // Both the entity and a stored original state are required. Otherwise it falls back to the
        // placeholder's own item.
        if (level.m_7702_(pos) instanceof MultiblockPartEntity part && part.getOriginalState() != null) {
            BlockState original = part.getOriginalState();
            return original.m_60734_().m_7397_(level, pos, original);
        }
        return super.m_7397_(level, pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hitResult) {
        // A part only opens the menu while its core is still a SEAF_ARTILLERY block whose
        // ASSEMBLED property is true. Any other case returns PASS so other interaction handling
        // can run.
        if (level.m_7702_(pos) instanceof MultiblockPartEntity part
                && part.getCorePos() != null
                && level.m_8055_(part.getCorePos()).m_60713_(ModBlocks.SEAF_ARTILLERY.get())
                && level.m_8055_(part.getCorePos()).m_61143_(SeafArtilleryBlock.ASSEMBLED)) {
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                SeafArtilleryMenu.open(sp);
            }
            // The result is chosen from the same level flag that limits menu opening to the
            // ServerPlayer side.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MultiblockPartEntity(pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Teardown needs three things: no teardown already in progress, a change to a different
        // block (a state change on the same block doesn't count), and a part that knows its core.
        // For example, breaking one part starts breakStructure, and the parts it then removes hit
        // this method again with isBreaking true, so they skip it.
        if (!MultiblockManager.isBreaking() && !state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof MultiblockPartEntity part && part.getCorePos() != null) {
            MultiblockManager.breakStructure(level, pos, part.getCorePos());
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
