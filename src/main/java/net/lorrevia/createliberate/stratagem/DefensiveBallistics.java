/*
 * Stateless math for lobbed shots under a fixed per-tick gravity. flightTicks picks a flight time,
 * launchVelocity solves the starting velocity that reaches delta in that many ticks, and
 * optimalTrajectory chains the two, giving null when no time fits. clearPath replays the same
 * motion for a caller's segment test, and spreadDirection samples a direction inside a cone.
 */
package net.lorrevia.createliberate.stratagem;

import java.util.function.BiPredicate;

import net.minecraft.world.phys.Vec3;

public final class DefensiveBallistics {
    private DefensiveBallistics() {
    }

    public record Trajectory(Vec3 velocity, int ticks) {
    }

    public static int flightTicks(Vec3 delta, double horizontalSpeed, int maxFlightTicks) {
        return flightTicks(delta, horizontalSpeed, maxFlightTicks, 0.08, 20.0);
    }

    public static int flightTicks(Vec3 delta, double horizontalSpeed, int maxFlightTicks, double gravity,
                                  double minimumArcHeight) {
        if (gravity <= 0.0 || horizontalSpeed <= 0.0) return 0;
        // The peak rises minimumArcHeight plus gravity / 8 above the higher end; with f_82480_ 0,
        // arc 20 and gravity 0.08 this is 20.01.
        double apexRise = Math.max(0.0, delta.f_82480_) + minimumArcHeight + gravity / 8.0;
        double ascent = Math.sqrt(2.0 * apexRise / gravity);
        double descent = Math.sqrt(2.0 * (apexRise - delta.f_82480_) / gravity);
        // Takes the longer of the rise-and-fall time (22.37 + 22.37 in that case) and horizontal
        // distance / horizontalSpeed (30 at 1.5 is 20), rounds up and keeps at least 1, giving 45.
        int ticks = Math.max(1, (int) Math.ceil(Math.max(ascent + descent,
                Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_) / horizontalSpeed)));
        // A time equal to maxFlightTicks also yields 0, the same no-solution value as non-positive
        // gravity or speed.
        return ticks < maxFlightTicks ? ticks : 0;
    }

    public static Vec3 launchVelocity(Vec3 delta, double gravity, int flightTicks) {
        int ticks = Math.max(1, flightTicks);
        // Matching clearPath, each tick moves by the velocity and then loses gravity, so n ticks
        // cover n*v - g*n(n-1)/2; with f_82480_ 0, 45 ticks need 0.08 * 44 / 2 = 1.76.
        return new Vec3(
                delta.f_82479_ / ticks,
                delta.f_82480_ / ticks + gravity * (ticks - 1) / 2.0,
                delta.f_82481_ / ticks);
    }

    public static Trajectory optimalTrajectory(Vec3 delta, double horizontalSpeed, int maxFlightTicks,
                                               double gravity, double minimumArcHeight) {
        int ticks = flightTicks(delta, horizontalSpeed, maxFlightTicks, gravity, minimumArcHeight);
        return ticks == 0 ? null : new Trajectory(launchVelocity(delta, gravity, ticks), ticks);
    }

    public static boolean clearPath(Vec3 start, Vec3 velocity, double gravity, int ticks,
                                    BiPredicate<Vec3, Vec3> clearSegment) {
        // Non-positive ticks count as blocked, not clear.
        if (ticks <= 0) return false;
        Vec3 from = start;
        Vec3 current = velocity;
        for (int tick = 0; tick < ticks; tick++) {
            Vec3 to = from.m_82549_(current);
            if (!clearSegment.test(from, to)) return false;
            from = to;
            current = current.m_82520_(0.0, -gravity, 0.0);
        }
        return true;
    }

    public static Vec3 spreadDirection(Vec3 forward, double halfAngleDegrees, double radial, double azimuth) {
        Vec3 axis = forward.m_82541_();
        // The reference is (1,0,0) only when the axis lies almost along its second component,
        // otherwise (0,1,0), so it is never nearly parallel to the axis.
        Vec3 reference = Math.abs(axis.f_82480_) > 0.99 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 right = axis.m_82537_(reference).m_82541_();
        Vec3 up = right.m_82537_(axis);
        // radial 0 gives the axis itself and radial 1 the cone edge; a 60 degree half angle at
        // radial 0.5 gives 1 - 0.5 * 0.5 = 0.75.
        double cosine = 1.0 - radial * (1.0 - Math.cos(Math.toRadians(halfAngleDegrees)));
        double sine = Math.sqrt(Math.max(0.0, 1.0 - cosine * cosine));
        double angle = azimuth * Math.PI * 2.0;
        return axis.m_82490_(cosine)
                .m_82549_(right.m_82490_(sine * Math.cos(angle)))
                .m_82549_(up.m_82490_(sine * Math.sin(angle)));
    }
}
