/*
 * Contract for a multiblock's core block entity. MultiblockManager reads and sets the assembled
 * flag, stores part positions on assembly and clears them when the structure breaks.
 */
package net.lorrevia.createliberate.multiblock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public interface MultiblockCoreEntity {
    boolean isAssembled();

    void setAssembled(boolean assembled);

    void setStructure(ResourceLocation definitionId, List<BlockPos> positions);

    List<BlockPos> getStructurePositions();

    void clearStructure();

    void setAssembledState(Level level, boolean assembled);
}
