/*
 * Casts rays against blocks and entities, and counts a start point that already sits inside a
 * collision box as an immediate hit at that point. blocks clips the ray against the world. entity
 * searches only up to the segment end it is given as blockClippedEnd and picks the closest entity
 * whose box the ray enters or starts in.
 */
package net.lorrevia.createliberate.util;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Ray collision checks that also report a hit when the start point already lies inside
 *  a block's or an entity's bounding box. */
public final class DefensiveCollision {
    private DefensiveCollision() {}

    public static BlockHitResult blocks(Level level, Entity source, Vec3 from, Vec3 to) {
        BlockPos pos = BlockPos.m_274446_(from);
        // Checks each box of the block state's shape at the start position, offset to world
        // coordinates. A box containing from gives an inside hit whose face is derived from the
        // reversed ray. Otherwise the normal collider clip runs, with fluids ignored.
        for (AABB box : level.m_8055_(pos).m_60812_(level, pos).m_83299_()) {
            if (box.m_82338_(pos).m_82390_(from)) {
                Vec3 reverse = from.m_82546_(to);
                return new BlockHitResult(from, Direction.m_122366_(reverse.f_82479_, reverse.f_82480_, reverse.f_82481_), pos, true);
            }
        }
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
    }

    public static Optional<Vec3> intersection(AABB box, Vec3 from, Vec3 to) {
        // Returns from itself when it lies inside the box, so a ray that starts within an entity
        // hits at distance zero.
        return box.m_82390_(from) ? Optional.of(from) : box.m_82371_(from, to);
    }

    @Nullable
    public static EntityHitResult entity(Level level, Entity source, Vec3 from, Vec3 blockClippedEnd, Predicate<Entity> predicate) {
        EntityHitResult nearest = null;
        double distance = from.m_82557_(blockClippedEnd);
        for (Entity candidate : level.m_6249_(source, new AABB(from, blockClippedEnd).m_82400_(0.01), predicate)) {
            Optional<Vec3> point = intersection(candidate.m_20191_(), from, blockClippedEnd);
            // Strict less-than keeps the first of equally distant candidates and rejects points
            // exactly at the segment end. The result stays null when no entity is crossed.
            if (point.isPresent() && from.m_82557_(point.get()) < distance) {
                distance = from.m_82557_(point.get());
                nearest = new EntityHitResult(candidate, point.get());
            }
        }
        return nearest;
    }
}
