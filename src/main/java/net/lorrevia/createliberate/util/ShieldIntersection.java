package net.lorrevia.createliberate.util;

import java.util.Optional;

import net.minecraft.world.phys.Vec3;

/**
 * Geometric helpers for segments crossing a spherical barrier.
 */
public final class ShieldIntersection {
    private ShieldIntersection() {
    }

    /**
     * Returns the first point reached by {@code from -> to} on a positive-radius sphere.
     * A segment starting inside the barrier or moving away from its centre is not an entry.
     */
    public static Optional<Vec3> entry(Vec3 from, Vec3 to, Vec3 center, double radius) {
        if (radius <= 0.0D || !Double.isFinite(radius)) {
            return Optional.empty();
        }
        // Solves |offset + t*step|^2 = r^2, written with half-b, so the discriminant is b^2 - a*c
        // and the roots are (-b ± sqrt) / a.
        Vec3 offset = from.m_82546_(center);
        Vec3 step = to.m_82546_(from);
        double quadraticA = step.m_82556_();
        double quadraticB = offset.m_82526_(step);
        double quadraticC = offset.m_82556_() - radius * radius;

        // A positive C means the start is outside; B below zero means heading inward; a near-zero
        // A is a zero-length segment.
        if (quadraticC < -1.0E-7D || quadraticA < 1.0E-12D || quadraticB >= 0.0D) {
            return Optional.empty();
        }

        double discriminant = quadraticB * quadraticB - quadraticA * quadraticC;
        // A tangent or near-tangent graze counts as no entry.
        if (discriminant <= 1.0E-9D * quadraticA) {
            return Optional.empty();
        }

        double fraction = (-quadraticB - Math.sqrt(discriminant)) / quadraticA;
        // A small negative fraction from rounding is kept and clamped to 0; beyond 1 the sphere is
        // past the segment end.
        if (!Double.isFinite(fraction) || fraction < -1.0E-7D || fraction > 1.0D) {
            return Optional.empty();
        }
        return Optional.of(from.m_82549_(step.m_82490_(Math.max(0.0D, fraction))));
    }

    /** Reflects a velocity around a normal already oriented away from the sphere's centre. */
    public static Vec3 reflect(Vec3 velocity, Vec3 outwardNormal) {
        return velocity.m_82546_(outwardNormal.m_82490_(2.0D * velocity.m_82526_(outwardNormal)));
    }
}
