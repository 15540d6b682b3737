/*
 * Sends a trail to a single player, placed ahead of pos along the velocity's direction at 1×, 2×,
 * … spacing.
 */
package net.lorrevia.createliberate.util;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Emits a trail of particles at equal spacing along the velocity, capped at a fixed count.
 */
public final class ParticleTrailHelper {
    private static final int MAX_PARTICLES = 24;

    private ParticleTrailHelper() {
    }

    public static void spawnEquidistantTrail(ServerLevel level, ServerPlayer player,
                                             ParticleOptions particle,
                                             Vec3 pos, Vec3 velocity, double spacing) {
        double speed = velocity.m_82553_();
        // A near-zero speed would divide by zero when normalising, and a non-positive spacing
        // would make the count infinite or negative.
        if (speed < 1.0E-6D || spacing <= 0.0D) {
            return;
        }

        Vec3 dir = velocity.m_82490_(1.0D / speed);
        // The count is rounded up, so the last particle may pass the one-tick travel distance:
        // speed 1.0 and spacing 0.3 give ceil(3.33) = 4 particles, at 0.3 through 1.2.
        int count = (int) Math.min(Math.ceil(speed / spacing), MAX_PARTICLES);
        for (int i = 1; i <= count; i++) {
            double distance = i * spacing;
            level.m_8624_(player, particle, true,
                    pos.f_82479_ + dir.f_82479_ * distance,
                    pos.f_82480_ + dir.f_82480_ * distance,
                    pos.f_82481_ + dir.f_82481_ * distance,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }
}
