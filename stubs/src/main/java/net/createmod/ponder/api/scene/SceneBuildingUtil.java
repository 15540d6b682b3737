// Stand-in for Ponder's SceneBuildingUtil: selection helpers for story boards.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

public class SceneBuildingUtil {
    public static class SelectionUtil {
        public Selection fromTo(BlockPos from, BlockPos to) { return Selection.fromTo(from, to); }
        public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) { return fromTo(new BlockPos(x, y, z), new BlockPos(x2, y2, z2)); }
        public Selection position(BlockPos pos) { return fromTo(pos, pos); }
    }

    private final SelectionUtil select = new SelectionUtil();
    public SelectionUtil select() { return select; }
}
