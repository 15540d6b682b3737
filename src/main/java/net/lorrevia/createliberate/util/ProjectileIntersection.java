/*
 * Finds where a projectile's segment from → to first meets living entities' bounding boxes, each
 * grown by an inflation margin. first keeps the hit point closest to the start.
 */
package net.lorrevia.createliberate.util;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ProjectileIntersection {
    private ProjectileIntersection() {
    }

    public static Optional<Vec3> point(AABB box, Vec3 from, Vec3 to) {
        // A start point already inside the box counts as a hit at from; otherwise the box's clip
        // gives the entry point, if any.
        return box.m_82390_(from) ? Optional.of(from) : box.m_82371_(from, to);
    }

    public static Optional<Hit> first(Iterable<LivingEntity> targets, Vec3 from, Vec3 to,
                                      double inflation) {
        Hit nearest = null;
        double distance = Double.POSITIVE_INFINITY;
        for (LivingEntity target : targets) {
            Optional<Vec3> point = point(target.m_20191_().m_82400_(inflation), from, to);
            if (point.isEmpty()) {
                continue;
            }
            // Squared distances keep the same order as real distances, so no square root is
            // needed.
            double candidate = point.get().m_82557_(from);
            if (candidate < distance) {
                distance = candidate;
                nearest = new Hit(target, point.get());
            }
        }
        return Optional.ofNullable(nearest);
    }

    public record Hit(LivingEntity target, Vec3 position) {
    }
}
