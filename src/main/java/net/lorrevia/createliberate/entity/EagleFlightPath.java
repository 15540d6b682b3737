/*
 * Describes an eagle pass as closed-form functions of age in ticks: a 28-tick approach, a level
 * attack window lasting attackLeadTicks, then a departure eased over 32 ticks. Every value comes
 * from age alone, so callers can sample any tick, fractional ones included, with no stored state.
 * pitch combines horizontalSpeed with the vertical rates of the heightOffset curves, while flare
 * timing and distance-based scale are separate helpers.
 */
package net.lorrevia.createliberate.entity;

public final class EagleFlightPath {
    public static final int APPROACH_TICKS = 28;
    public static final int DEPARTURE_TICKS = 32;
    public static final int FLARE_START = 12;
    public static final int FLARE_PAIRS = 2;
    public static final int FLARE_INTERVAL = 3;

    private static final double DIVE_HEIGHT = 42.0D;
    private static final double CLIMB_HEIGHT = 112.0D;
    private static final double TRANSIT_EXTRA = 144.0D;

    private EagleFlightPath() {}

    // Horizontal offset along the flight axis. The approach eases out of extra
    // transit distance and the departure eases back into it; both joins keep
    // the cruise speed, so the motion has no velocity jumps.
    public static double horizontalOffset(double age, int attackLeadTicks, double cruiseXz) {
        double approachEase = TRANSIT_EXTRA;
        double departureEase = TRANSIT_EXTRA;
        double approachAge = age - APPROACH_TICKS;
        if (approachAge < 0.0D) {
            // Example at age 14: approachAge is -14 and progress 0.5, so the offset is -14 *
            // cruiseXz - 36. At age 28 the offset is exactly 0.
            double progress = Math.min(1.0D, -approachAge / APPROACH_TICKS);
            return approachAge * cruiseXz - approachEase * progress * progress;
        }

        // departureAge stays 0 through the attack window, so the offset there is plain cruise
        // travel; progress caps at 1 after 32 departure ticks, adding at most 144.
        double departureAge = Math.max(0.0D, age - APPROACH_TICKS - attackLeadTicks);
        double progress = Math.min(1.0D, departureAge / DEPARTURE_TICKS);
        return approachAge * cruiseXz + departureEase * progress * progress;
    }

    /**
     * Gives the rate of change of horizontalOffset's eased terms and feeds pitch. At age 14 it is
     * cruiseXz + 288 * 0.5 / 28, about cruiseXz + 5.14, settling to cruiseXz at age 28.
     */
    public static double horizontalSpeed(double age, int attackLeadTicks, double cruiseXz) {
        double approachEase = TRANSIT_EXTRA;
        double departureEase = TRANSIT_EXTRA;
        if (age < APPROACH_TICKS) {
            double progress = Math.max(0.0D, 1.0D - age / APPROACH_TICKS);
            return cruiseXz + 2.0D * approachEase * progress / APPROACH_TICKS;
        }

        double departureAge = Math.max(0.0D, age - APPROACH_TICKS - attackLeadTicks);
        double progress = Math.min(1.0D, departureAge / DEPARTURE_TICKS);
        return cruiseXz + 2.0D * departureEase * progress / DEPARTURE_TICKS;
    }

    /**
     * True only on departure ticks 12 and 15: the window runs from 12 up to but not including 18
     * in steps of 3, giving FLARE_PAIRS releases.
     */
    public static boolean releasesFlare(int departureAge) {
        return departureAge >= FLARE_START
            && departureAge < FLARE_START + FLARE_PAIRS * FLARE_INTERVAL
            && (departureAge - FLARE_START) % FLARE_INTERVAL == 0;
    }

    /**
     * Smoothstep from full size at 40 or nearer down to 0.35 at 280 or farther; at 160, progress
     * 0.5 eases to 0.5 and the scale is 0.675.
     */
    public static float visualScale(double distanceFromObserver) {
        double near = 40.0D;
        double far = 280.0D;
        double scaleProgress = Math.min(1.0D, Math.max(0.0D, (distanceFromObserver - near) / (far - near)));
        double clamped = scaleProgress * scaleProgress * (3.0D - 2.0D * scaleProgress);
        return (float) (1.0D - 0.65D * clamped);
    }

    // Smoothstep dive during the approach, quadratic climb after the attack window.
    public static double heightOffset(double age, int attackLeadTicks) {
        if (age < APPROACH_TICKS) {
            double descentProgress = Math.max(0.0D, age) / APPROACH_TICKS;
            double eased = descentProgress * descentProgress * (3.0D - 2.0D * descentProgress);
            return DIVE_HEIGHT * (1.0D - eased);
        }

        double departureAge = Math.max(0.0D, age - APPROACH_TICKS - attackLeadTicks);
        double climbProgress = Math.min(1.0D, departureAge / DEPARTURE_TICKS);
        return CLIMB_HEIGHT * climbProgress * climbProgress;
    }

    // Positive values nose down.
    public static float pitch(double age, int attackLeadTicks, double cruiseXz) {
        double verticalVelocity;
        if (age < APPROACH_TICKS) {
            double descentProgress = Math.max(0.0D, age) / APPROACH_TICKS;
            // Rate of the smoothstep dive, negative while descending and zero at both ends; at age
            // 14 it is -42 * 6 * 0.25 / 28 = -2.25.
            verticalVelocity = -DIVE_HEIGHT * 6.0D * descentProgress * (1.0D - descentProgress) / APPROACH_TICKS;
        } else {
            double departureAge = Math.max(0.0D, age - APPROACH_TICKS - attackLeadTicks);
            double climbProgress = Math.min(1.0D, departureAge / DEPARTURE_TICKS);
            verticalVelocity = 2.0D * CLIMB_HEIGHT * climbProgress / DEPARTURE_TICKS;
        }
        return (float) -Math.toDegrees(Math.atan2(verticalVelocity, horizontalSpeed(age, attackLeadTicks, cruiseXz)));
    }
}
