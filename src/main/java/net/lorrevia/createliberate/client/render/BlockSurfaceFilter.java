/*
 * Static predicates for whether a block state should be drawn: isModel needs a state for which
 * m_60795_ is false and whose render shape is MODEL, and isRenderable also needs a collision shape
 * for which m_83281_ is false.
 */
package net.lorrevia.createliberate.client.render;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

final class BlockSurfaceFilter {
    private BlockSurfaceFilter() {
    }

    static boolean isModel(BlockState state) {
        return !state.m_60795_() && state.m_60799_() == RenderShape.MODEL;
    }

    static VoxelShape collisionShape(BlockState state, Level level, BlockPos pos) {
        return state.m_60812_(level, pos);
    }

    static boolean isRenderable(BlockState state, Level level, BlockPos pos) {
        return isModel(state) && !collisionShape(state, level, pos).m_83281_();
    }
}
