/*
 * Decides, from where a hit lands on an AABB, whether the hit sticks, whether it struck the top
 * face, and which face's outward normal applies; every method is static and keeps no state.
 */
package net.lorrevia.createliberate.util;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class StratagemBeaconHitLogic {

    private static final double TOP_FACE_TOLERANCE = 0.05D;

    private StratagemBeaconHitLogic() {
    }

    // Chance grows quadratically from 0 at the bottom of the box to 1 at its top.
    public static double stickProbability(AABB box, double hitY) {
        double height = box.f_82292_ - box.f_82289_;
        // A height at or below 1e-8 returns 0 rather than dividing by a zero or negative height.
        if (height <= 1.0E-8D) {
            return 0.0D;
        }

        // Example: f_82289_ 64, f_82292_ 66 and hitY 65 give t 0.5 and a probability of 0.25; hits
        // outside that span clamp to 0 or 1.
        double t = (hitY - box.f_82289_) / height;
        t = Math.max(0.0D, Math.min(1.0D, t));
        return t * t;
    }

    public static boolean shouldStick(AABB box, double hitY, double roll) {
        // Strict less-than with a roll in [0,1) means probability 0 never sticks and probability 1
        // always sticks.
        return roll < stickProbability(box, hitY);
    }

    public static boolean isTopHit(AABB box, double hitY) {
        return hitY >= box.f_82292_ - TOP_FACE_TOLERANCE;
    }

    // Normal of the box face nearest to the point.
    public static Vec3 surfaceNormal(AABB box, Vec3 point) {
        double[] distances = new double[]{
                Math.abs(point.f_82479_ - box.f_82288_),
                Math.abs(point.f_82479_ - box.f_82291_),
                Math.abs(point.f_82480_ - box.f_82289_),
                Math.abs(point.f_82480_ - box.f_82292_),
                Math.abs(point.f_82481_ - box.f_82290_),
                Math.abs(point.f_82481_ - box.f_82293_)
        };

        int face = 0;
        // Each entry's index is the switch case of its normal; strict comparison keeps the lower
        // index on ties, such as at an edge or corner.
        for (int i = 1; i < distances.length; i++) {
            if (distances[i] < distances[face]) {
                face = i;
            }
        }

        return switch (face) {
            case 0 -> new Vec3(-1, 0, 0);
            case 1 -> new Vec3(1, 0, 0);
            case 2 -> new Vec3(0, -1, 0);
            case 3 -> new Vec3(0, 1, 0);
            case 4 -> new Vec3(0, 0, -1);
            default -> new Vec3(0, 0, 1);
        };
    }
}
