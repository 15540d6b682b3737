/*
 * Computes a per-tick bomb velocity that falls at a fixed speed and drifts sideways to land on the
 * target; with a null target, it falls straight down.
 */
package net.lorrevia.createliberate.entity;

import net.minecraft.world.phys.Vec3;

final class EagleBombFlight {
    private EagleBombFlight() {}

    static Vec3 velocity(Vec3 position, Vec3 target, double fallSpeed) {
        if (target == null) {
            return new Vec3(0.0, -fallSpeed, 0.0);
        }

        // Example: 40 blocks above at fallSpeed 2 gives 20 ticks, so a 10-block horizontal gap
        // closes at 0.5 per tick; at or below target height, the whole gap is covered in one tick.
        double ticks = Math.max(1.0, (position.f_82480_ - target.f_82480_) / fallSpeed);
        return new Vec3((target.f_82479_ - position.f_82479_) / ticks,
                -fallSpeed,
                (target.f_82481_ - position.f_82481_) / ticks);
    }
}
