package net.lorrevia.createliberate.util;

import net.minecraft.world.phys.Vec3;

/**
 * Tracks a projectile's latest travel direction and the total distance it has moved.
 */
public final class ProjectileVisualMotion {
    private Vec3 direction = Vec3.f_82478_;
    private double travelled;

    public void move(Vec3 from, Vec3 to) {
        Vec3 movement = to.m_82546_(from);
        double distance = movement.m_82553_();
        // Tiny moves keep the last direction so a stopped projectile doesn't get a zero vector.
        if (distance > 1.0E-6D) {
            direction = movement.m_82490_(1.0D / distance);
            travelled += distance;
        }
    }

    public Vec3 direction() {
        return direction;
    }

    /**
     * Returns the tracer tail length, limited by the distance travelled and capped at 2 blocks.
     */
    public float tracerLength(Vec3 current, Vec3 rendered) {
        // Subtracting the render offset and 0.25 keeps a freshly fired tracer from reaching behind
        // its muzzle.
        return (float) Math.max(0.0D, Math.min(2.0D,
                travelled - current.m_82554_(rendered) - 0.25D));
    }
}
