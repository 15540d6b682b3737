// Stand-in for Ponder's Selection: a set of block positions.
package net.createmod.ponder.api.scene;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Selection {
    private final Set<BlockPos> positions;

    public Selection(Set<BlockPos> positions) { this.positions = positions; }

    public static Selection fromTo(BlockPos a, BlockPos b) {
        Set<BlockPos> set = new LinkedHashSet<>();
        for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x++)
            for (int y = Math.min(a.m_123342_(), b.m_123342_()); y <= Math.max(a.m_123342_(), b.m_123342_()); y++)
                for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z++)
                    set.add(new BlockPos(x, y, z));
        return new Selection(set);
    }

    public Set<BlockPos> positions() { return positions; }

    public Selection substract(Selection other) {
        Set<BlockPos> set = new LinkedHashSet<>(positions);
        set.removeAll(other.positions);
        return new Selection(set);
    }

    public Vec3 getCenter() {
        if (positions.isEmpty()) return new Vec3(0, 0, 0);
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos p : positions) {
            minX = Math.min(minX, p.m_123341_()); minY = Math.min(minY, p.m_123342_()); minZ = Math.min(minZ, p.m_123343_());
            maxX = Math.max(maxX, p.m_123341_()); maxY = Math.max(maxY, p.m_123342_()); maxZ = Math.max(maxZ, p.m_123343_());
        }
        return new Vec3((minX + maxX + 1) / 2.0, (minY + maxY + 1) / 2.0, (minZ + maxZ + 1) / 2.0);
    }
}
