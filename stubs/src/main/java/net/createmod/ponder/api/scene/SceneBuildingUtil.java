// Stand-in for Ponder's SceneBuildingUtil: selection helpers for story boards.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

public class SceneBuildingUtil {
    public static class SelectionUtil {
        public Selection fromTo(BlockPos from, BlockPos to) { return Selection.fromTo(from, to); }
    }

    private final SelectionUtil select = new SelectionUtil();
    public SelectionUtil select() { return select; }
}
