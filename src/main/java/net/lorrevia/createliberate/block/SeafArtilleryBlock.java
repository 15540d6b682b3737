/*
 * Core block of the artillery multiblock. It holds a FACING set at placement and an ASSEMBLED flag
 * that starts false. After placement and after every neighbour change it asks MultiblockManager to
 * try assembling the structure around its position. Once assembled, its block entity takes over
 * rendering and a right-click opens SeafArtilleryMenu. Replacing an assembled core with another
 * block breaks the structure, with the core's own position serving as both the removed position
 * and the core position.
 */
package net.lorrevia.createliberate.block;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.blockentity.SeafArtilleryBlockEntity;
import net.lorrevia.createliberate.menu.SeafArtilleryMenu;
import net.lorrevia.createliberate.multiblock.MultiblockCoreEntity;
import net.lorrevia.createliberate.multiblock.MultiblockManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SeafArtilleryBlock extends BaseEntityBlock {

    /**
     * Set through SeafArtilleryBlockEntity.setAssembledState and on load. It picks the render
     * shape and gates the menu on both this block and its parts.
     */
    public static final BooleanProperty ASSEMBLED = BlockStateProperties.f_61431_;
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 16, 16);

    public SeafArtilleryBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50090_)
                .m_60955_()
                .m_60999_());
        // Every new core starts unassembled and facing NORTH until placement sets the real facing.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(ASSEMBLED, false)
                .m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only FACING comes from the placement context. ASSEMBLED keeps its default of false, so a
        // newly placed core is never assembled until tryAssemble runs.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same full 16×16×16 cube is returned for every state, assembled or not.
        return SeafArtilleryBlock.SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // While assembled, only the block entity's animated renderer draws the core. Before that
        // it draws as an ordinary block model.
        return state.m_61143_(ASSEMBLED)
                ? RenderShape.ENTITYBLOCK_ANIMATED
                : RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                       Player player, InteractionHand hand, BlockHitResult hitResult) {
        // An unassembled core returns PASS, so the click falls through to normal item use.
        if (!state.m_61143_(ASSEMBLED)) {
            return InteractionResult.PASS;
        }
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            SeafArtilleryMenu.open(sp);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SeafArtilleryBlockEntity(pos, state);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ASSEMBLED, FACING);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is supplied, so the core's block entity never ticks. All assembly work is
        // driven by the two events below.
        return null;
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos,
                        Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        super.m_6861_(state, level, pos, neighborBlock, neighborPos, isMoving);
        // Assembly is retried on every neighbour update, so putting the last structure block next
        // to the core completes it without touching the core.
        MultiblockManager.tryAssemble(level, pos);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Also retried when the core itself is placed, covering a structure that was built before
        // its core.
        MultiblockManager.tryAssemble(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Mirrors the part block's guard but checks the core's own entity, and only for an
        // assembled structure. Removing an unassembled core does nothing extra.
        if (!MultiblockManager.isBreaking() && !state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof MultiblockCoreEntity core && core.isAssembled()) {
            MultiblockManager.breakStructure(level, pos, pos);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
