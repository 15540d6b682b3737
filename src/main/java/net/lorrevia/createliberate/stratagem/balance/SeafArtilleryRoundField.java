/*
 * Lists each tunable numeric setting of an artillery round with its config key and inclusive
 * allowed range, and checks candidate values against that range. isValid combines the bounds with
 * isInteger, so a value must be finite, lie within min..max, and be whole for every field that
 * isInteger marks.
 */
package net.lorrevia.createliberate.stratagem.balance;

public enum SeafArtilleryRoundField {
    FIRING_DELAY_TICKS("firing_delay_ticks", 0.0, 1_728_000.0),
    DIRECT_DAMAGE("direct_damage", 0.0, Double.MAX_VALUE),
    AREA_DAMAGE("area_damage", 0.0, Double.MAX_VALUE),
    BALLISTIC_PENETRATION_LEVEL("ballistic_penetration_level", 0.0, 10.0),
    EXPLOSION_PENETRATION_LEVEL("explosion_penetration_level", 0.0, 10.0),
    NUCLEAR_EXPLOSION_PENETRATION_LEVEL("nuclear_explosion_penetration_level", 0.0, 10.0),
    FIRE_PENETRATION_LEVEL("fire_penetration_level", 0.0, 10.0),
    INNER_RADIUS("inner_radius", 0.0, 256.0),
    OUTER_RADIUS("outer_radius", 0.0, 256.0),
    EFFECT_RADIUS("effect_radius", 0.0, 256.0),
    EFFECT_DURATION_TICKS("effect_duration_ticks", 0.0, 1_728_000.0),
    EFFECT_INTERVAL_TICKS("effect_interval_ticks", 1.0, 1_728_000.0),
    SECOND_EFFECT_DURATION_TICKS("second_effect_duration_ticks", 0.0, 1_728_000.0),
    EFFECT_AMPLIFIER("effect_amplifier", 0.0, 255.0),
    SECOND_EFFECT_AMPLIFIER("second_effect_amplifier", 0.0, 255.0),
    DEMOLITION("demolition", 0.0, 100.0),
    FIRE_RADIUS("fire_radius", 0.0, 256.0),
    FIRE_DURATION_TICKS("fire_duration_ticks", 0.0, 1_728_000.0),
    FALL_SPEED("fall_speed", 0.0001, 128.0),
    HIT_RADIUS("hit_radius", 0.0, 16.0),
    MAX_FLIGHT_TICKS("max_flight_ticks", 1.0, 1_728_000.0),
    VISUAL_RADIUS("visual_radius", 0.0, 256.0),
    GROUND_FIRE_RADIUS("ground_fire_radius", 0.0, 256.0),
    GROUND_FIRE_DURATION_TICKS("ground_fire_duration_ticks", 0.0, 1_728_000.0),
    GROUND_FIRE_IGNITE_DURATION_TICKS("ground_fire_ignite_duration_ticks", 0.0, 1_728_000.0),
    GROUND_FIRE_DAMAGE("ground_fire_damage", 0.0, Double.MAX_VALUE),
    GROUND_FIRE_DAMAGE_INTERVAL_TICKS("ground_fire_damage_interval_ticks", 1.0, 1_728_000.0),
    GROUND_FIRE_PENETRATION_LEVEL("ground_fire_penetration_level", 0.0, 10.0);

    /**
     * Lower-case key given per constant; isInteger looks at the constant name, not at this key.
     */
    private final String configName;
    private final double min;
    private final double max;

    SeafArtilleryRoundField(String configName, double min, double max) {
        this.configName = configName;
        this.min = min;
        this.max = max;
    }

    public String configName() {
        return configName;
    }

    public double minimum() {
        return min;
    }

    public double maximum() {
        return max;
    }

    /**
     * Decided from the constant's name: any name ending in TICKS or PENETRATION_LEVEL counts, plus
     * the three constants listed, so renaming a constant can change whether its values must be
     * whole.
     */
    public boolean isInteger() {
        return name().endsWith("TICKS") || name().endsWith("PENETRATION_LEVEL")
                || this == EFFECT_AMPLIFIER || this == SECOND_EFFECT_AMPLIFIER || this == DEMOLITION;
    }

    /**
     * NaN and infinities fail the isFinite check before the range test; for whole-number fields
     * Math.rint must return the value unchanged, so EFFECT_AMPLIFIER accepts 3.0 but rejects 2.5,
     * and FALL_SPEED rejects 0.0 because its minimum is 0.0001.
     */
    public boolean isValid(double value) {
        return Double.isFinite(value) && value >= min && value <= max
                && (!isInteger() || value == Math.rint(value));
    }
}
