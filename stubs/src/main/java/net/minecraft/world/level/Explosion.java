// Stand-in for Minecraft's Explosion: gathers blocks in its radius, hurts and pushes entities, then breaks the blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }

    private final Level world;
    private final Entity source;
    private final double ex, ey, ez;
    private final float size;
    private final BlockInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    /**
     * The fire flag is ignored in this stub; Minecraft's explosion, when it is true, sets fire to
     * some of the blasted positions.
     */
    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.world = level; this.source = source; this.ex = x; this.ey = y; this.ez = z; this.size = radius; this.interaction = interaction;
    }

    public LivingEntity m_252906_() {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile p && p.m_19749_() instanceof LivingEntity owner) return owner;
        return null;
    }
    public List<BlockPos> m_46081_() { return toBlow; }

    /**
     * Picks blocks with a sphere test and a random factor against resistance, where Minecraft
     * casts rays. It hurts and pushes entities with no exposure check, so walls give no cover,
     * unlike Minecraft.
     */
    public void m_46061_() {
        int r = (int) Math.ceil(size);
        BlockPos center = BlockPos.m_274561_(ex, ey, ez);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist > size) continue;
            BlockPos pos = center.m_7918_(dx, dy, dz);
            BlockState state = world.m_8055_(pos);
            if (!state.m_60795_() && (size - dist) * (0.7 + world.f_46441_.m_188501_() * 0.6) > (state.m_60734_().m_7325_() + 0.3) * 0.3) toBlow.add(pos);
        }
        double reach = size * 2.0;
        AABB box = new AABB(ex - reach - 1, ey - reach - 1, ez - reach - 1, ex + reach + 1, ey + reach + 1, ez + reach + 1);
        for (Entity e : world.m_6249_(source, box, e -> true)) {
            double d = Math.sqrt(e.m_20275_(ex, ey, ez)) / reach;
            if (d > 1.0) continue;
            Vec3 dir = new Vec3(e.m_20185_() - ex, e.m_20188_() - ey, e.m_20189_() - ez);
            double len = dir.m_82553_();
            if (len == 0) continue;
            double impact = 1.0 - d;
            e.m_6469_(world.m_269111_().explosion(source, m_252906_()), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            e.m_20256_(e.m_20184_().m_82549_(dir.m_82490_(impact / len)));
        }
    }

    public void m_46075_(boolean particles) {
        if (interaction == BlockInteraction.KEEP) return;
        for (BlockPos pos : toBlow) {
            BlockState state = world.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (!world.f_46443_) for (var drop : state.m_287290_(null)) Block.m_49840_(world, pos, drop);
            world.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
