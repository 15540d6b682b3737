/*
 * Lists every numeric balance setting a stratagem can carry, each with the key it is stored and
 * configured under, the component it is grouped in, its number kind and an inclusive allowed
 * range. isValid takes a candidate as a double and is the one check that decides whether it is
 * acceptable for a field. The kind matters there only for INTEGER fields, which must be whole.
 * hiddenForSupportWeapon marks a small fixed subset of the fields.
 */
package net.lorrevia.createliberate.stratagem.balance;

public enum BalanceField {
    /**
     * Each constant passes config key, component, kind, then inclusive minimum and maximum.
     * CapturedStratagemBalance reads and writes saved values under this key, so renaming a key
     * makes values saved under the old key fall back to defaults on restore.
     */
    COOLDOWN_TICKS("cooldown_ticks", BalanceComponent.COMMON, Kind.INTEGER, 0, 1_728_000), DEPLOY_TICKS("deploy_ticks", BalanceComponent.COMMON, Kind.INTEGER, 0, 1_728_000), REARM_TICKS("rearm_ticks", BalanceComponent.COMMON, Kind.INTEGER, 0, 1_728_000), WARMUP_TICKS("warmup_ticks", BalanceComponent.COMMON, Kind.INTEGER, 0, 1_728_000), RECOVERY_TICKS("recovery_ticks", BalanceComponent.COMMON, Kind.INTEGER, 0, 1_728_000), MAX_USES("max_uses", BalanceComponent.COMMON, Kind.INTEGER, 0, 512),
    /**
     * Config keys do not always echo the constant name: DIRECT_DAMAGE is stored as
     * direct_hit_damage and MIN_AREA_DAMAGE as minimum_area_damage. Penetration levels are INTEGER
     * fields limited to 0 through 10. Damage values are FLOAT with an upper bound of
     * Float.MAX_VALUE, which isValid compares after widening to double.
     */
    DIRECT_DAMAGE("direct_hit_damage", BalanceComponent.DAMAGE, Kind.FLOAT, 0, Float.MAX_VALUE), AREA_DAMAGE("area_damage", BalanceComponent.DAMAGE, Kind.FLOAT, 0, Float.MAX_VALUE), MIN_AREA_DAMAGE("minimum_area_damage", BalanceComponent.DAMAGE, Kind.FLOAT, 0, Float.MAX_VALUE), CONTACT_DAMAGE("contact_damage", BalanceComponent.DAMAGE, Kind.FLOAT, 0, Float.MAX_VALUE), EXPLOSION_DAMAGE("explosion_damage", BalanceComponent.DAMAGE, Kind.FLOAT, 0, Float.MAX_VALUE), EFFECT_DAMAGE("effect_damage", BalanceComponent.DAMAGE, Kind.FLOAT, 0, Float.MAX_VALUE), HELLPOD_FALL_DAMAGE("hellpod_fall_damage", BalanceComponent.DAMAGE, Kind.FLOAT, 0, Float.MAX_VALUE), HELLPOD_FALL_PENETRATION_LEVEL("hellpod_fall_penetration_level", BalanceComponent.DAMAGE, Kind.INTEGER, 0, 10), HELLPOD_LANDING_DAMAGE("hellpod_landing_damage", BalanceComponent.DAMAGE, Kind.FLOAT, 0, Float.MAX_VALUE), HELLPOD_LANDING_PENETRATION_LEVEL("hellpod_landing_penetration_level", BalanceComponent.DAMAGE, Kind.INTEGER, 0, 10), BALLISTIC_PENETRATION_LEVEL("ballistic_penetration_level", BalanceComponent.DAMAGE, Kind.INTEGER, 0, 10), EXPLOSION_PENETRATION_LEVEL("explosion_penetration_level", BalanceComponent.DAMAGE, Kind.INTEGER, 0, 10), NUCLEAR_EXPLOSION_PENETRATION_LEVEL("nuclear_explosion_penetration_level", BalanceComponent.DAMAGE, Kind.INTEGER, 0, 10), POISON_PENETRATION_LEVEL("poison_penetration_level", BalanceComponent.DAMAGE, Kind.INTEGER, 0, 10), FIRE_PENETRATION_LEVEL("fire_penetration_level", BalanceComponent.DAMAGE, Kind.INTEGER, 0, 10), LASER_PENETRATION_LEVEL("laser_penetration_level", BalanceComponent.DAMAGE, Kind.INTEGER, 0, 10),
    /**
     * TARGET_SCAN_STEP is the only field on this line whose minimum is above zero, so a step of 0
     * fails isValid while 0.01 passes; DEMOLITION is an INTEGER from 0 to 100 even though it is
     * grouped under RANGE.
     */
    AREA_RADIUS("area_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), EXPLOSION_RADIUS("explosion_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), HELLPOD_LANDING_INNER_RADIUS("hellpod_landing_inner_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), HELLPOD_LANDING_OUTER_RADIUS("hellpod_landing_outer_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), BLOCK_RADIUS("block_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), EFFECT_RADIUS("effect_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), FALLOFF_START("falloff_start", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), HIT_RADIUS("hit_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), SEARCH_RADIUS("search_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), SCATTER_RADIUS("scatter_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), STRIP_LENGTH("strip_length", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), STRIP_WIDTH("strip_width", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), LOCK_RADIUS("lock_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), TARGET_COUNT_RADIUS("target_count_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), TARGET_SCAN_STEP("target_scan_step", BalanceComponent.RANGE, Kind.DOUBLE, .01, 256), TARGET_VERTICAL_BELOW("target_vertical_below", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), TARGET_VERTICAL_ABOVE("target_vertical_above", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), EFFECT_HEIGHT("effect_height", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256), DEMOLITION("demolition", BalanceComponent.RANGE, Kind.INTEGER, 0, 100),
    /**
     * SHOT_INTERVAL_TICKS, SALVO_GAP_TICKS and RPM start at 1, so zero is rejected for them, while
     * the other tick counts here accept 0; RPM is keyed as rounds_per_minute and TARGET_CHANCE is
     * a fraction from 0 to 1.
     */
    DURATION_TICKS("duration_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 0, 1_728_000), TOTAL_SHOTS("total_shots", BalanceComponent.ATTACK, Kind.INTEGER, 0, 512), SHOTS_PER_SALVO("shots_per_salvo", BalanceComponent.ATTACK, Kind.INTEGER, 0, 128), SHOTS_PER_TICK("shots_per_tick", BalanceComponent.ATTACK, Kind.INTEGER, 0, 128), SHOT_INTERVAL_TICKS("shot_interval_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 1, 1_728_000), SALVO_GAP_TICKS("salvo_gap_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 1, 1_728_000), COLUMN_DELAY_TICKS("column_delay_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 0, 1_728_000), INITIAL_DELAY_TICKS("initial_delay_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 0, 1_728_000), DETONATION_DELAY_TICKS("detonation_delay_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 0, 1_728_000), MAX_FLIGHT_TICKS("max_flight_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 0, 1_728_000), SECONDARY_MAX_FLIGHT_TICKS("secondary_max_flight_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 0, 1_728_000), RPM("rounds_per_minute", BalanceComponent.ATTACK, Kind.INTEGER, 1, 100_000), SUBPROJECTILE_COUNT("subprojectile_count", BalanceComponent.ATTACK, Kind.INTEGER, 0, 512), TARGET_CHANCE("target_chance", BalanceComponent.ATTACK, Kind.DOUBLE, 0, 1), JITTER_RADIUS("jitter_radius", BalanceComponent.ATTACK, Kind.DOUBLE, 0, 256),
    /**
     * The three speed fields require at least 0.0001, so a zero speed is invalid, whereas GRAVITY
     * and the random speed bounds may be 0; each field is checked alone, so nothing here keeps
     * RANDOM_SPEED_MIN below RANDOM_SPEED_MAX.
     */
    PROJECTILE_SPEED("projectile_speed", BalanceComponent.PROJECTILE, Kind.DOUBLE, .0001, 128), SECONDARY_PROJECTILE_SPEED("secondary_projectile_speed", BalanceComponent.PROJECTILE, Kind.DOUBLE, .0001, 128), FALL_SPEED("fall_speed", BalanceComponent.PROJECTILE, Kind.DOUBLE, .0001, 128), SPAWN_HEIGHT("spawn_height", BalanceComponent.PROJECTILE, Kind.INTEGER, 0, 256), APPROACH_OFFSET("approach_offset", BalanceComponent.PROJECTILE, Kind.DOUBLE, 0, 256), BURST_HEIGHT("burst_height", BalanceComponent.PROJECTILE, Kind.DOUBLE, 0, 256), GRAVITY("gravity", BalanceComponent.PROJECTILE, Kind.DOUBLE, 0, 128), RANDOM_SPEED_MIN("random_speed_min", BalanceComponent.PROJECTILE, Kind.DOUBLE, 0, 128), RANDOM_SPEED_MAX("random_speed_max", BalanceComponent.PROJECTILE, Kind.DOUBLE, 0, 128),
    /**
     * Both interval fields start at 1 while durations may be 0; amplifiers are whole numbers up to
     * 255, and the SECOND_ constants are keyed with the word secondary.
     */
    EFFECT_DURATION_TICKS("effect_duration_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 0, 1_728_000), EFFECT_INTERVAL_TICKS("effect_interval_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 1, 1_728_000), EFFECT_DAMAGE_INTERVAL_TICKS("effect_damage_interval_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 1, 1_728_000), WITHER_DURATION_TICKS("wither_duration_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 0, 1_728_000), EFFECT_AMPLIFIER("effect_amplifier", BalanceComponent.EFFECT, Kind.INTEGER, 0, 255), SECOND_EFFECT_DURATION_TICKS("secondary_effect_duration_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 0, 1_728_000), SECOND_EFFECT_AMPLIFIER("secondary_effect_amplifier", BalanceComponent.EFFECT, Kind.INTEGER, 0, 255), FIRE_DURATION_TICKS("fire_duration_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 0, 1_728_000), IGNITE_DURATION_TICKS("ignite_duration_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 0, 1_728_000),
    /**
     * From here on the component is set constant by constant, so ATTACK, COMMON, RANGE, EFFECT and
     * DAMAGE fields are interleaved; MAGAZINE_SIZE must be at least 1 while AMMO_CAPACITY may be
     * 0.
     */
    AMMO_CAPACITY("ammo_capacity", BalanceComponent.ATTACK, Kind.INTEGER, 0, 8192), MAGAZINE_SIZE("magazine_size", BalanceComponent.ATTACK, Kind.INTEGER, 1, 8192),
    RELOAD_DELAY_TICKS("reload_delay_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 0, 1_728_000),
    DEPLOYED_LIFETIME_TICKS("deployed_lifetime_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 0, 1_728_000),
    /**
     * Health is FLOAT with a floor of 1, so 0 or 0.5 fails validation; it is also one of the
     * fields hiddenForSupportWeapon reports.
     */
    DEPLOYABLE_HEALTH("deployable_health", BalanceComponent.COMMON, Kind.FLOAT, 1, 1_000_000),
    /**
     * Shield capacity and regeneration are bounded only by Double.MAX_VALUE, so any finite
     * non-negative double passes; infinity is still rejected by the finiteness check.
     */
    SHIELD_CAPACITY("shield_capacity", BalanceComponent.COMMON, Kind.DOUBLE, 0, Double.MAX_VALUE),
    SHIELD_REGEN("shield_regen", BalanceComponent.COMMON, Kind.DOUBLE, 0, Double.MAX_VALUE),
    SHIELD_RADIUS("shield_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256),
    /**
     * Retention, like FIRE_DAMAGE_MULTIPLIER further down, is limited to 0 through 1.
     */
    SHIELD_MOMENTUM_RETENTION("shield_momentum_retention", BalanceComponent.COMMON, Kind.DOUBLE, 0, 1),
    SHIELD_IMPACT_COST("shield_impact_cost", BalanceComponent.COMMON, Kind.DOUBLE, 0, 1_000_000),
    TURN_SPEED("turn_speed", BalanceComponent.ATTACK, Kind.DOUBLE, .1, 3_600),
    CHAIN_TARGETS("chain_targets", BalanceComponent.ATTACK, Kind.INTEGER, 1, 128),
    CHAIN_RADIUS("chain_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256),
    /**
     * HEAT_CAPACITY must be at least 1, while the heating and cooling rates may be 0.
     */
    HEAT_CAPACITY("heat_capacity", BalanceComponent.ATTACK, Kind.DOUBLE, 1, 100_000),
    HEAT_PER_SECOND("heat_per_second", BalanceComponent.ATTACK, Kind.DOUBLE, 0, 100_000),
    COOL_PER_SECOND("cool_per_second", BalanceComponent.ATTACK, Kind.DOUBLE, 0, 100_000),
    MIN_TARGET_RANGE("minimum_target_range", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256),
    BEAM_RANGE("beam_range", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256),
    MIN_ARC_HEIGHT("minimum_arc_height", BalanceComponent.PROJECTILE, Kind.DOUBLE, 0, 256),
    /**
     * The half angle stops at 89, so 90 is out of range while 88.5 passes because this is a DOUBLE
     * field.
     */
    SPREAD_HALF_ANGLE("spread_half_angle", BalanceComponent.PROJECTILE, Kind.DOUBLE, 0, 89),
    FIRE_DAMAGE_MULTIPLIER("fire_damage_multiplier", BalanceComponent.COMMON, Kind.DOUBLE, 0, 1),
    MINE_MIN_DISTANCE("mine_min_distance", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256),
    MINE_MAX_DISTANCE("mine_max_distance", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256),
    MINE_ARM_TICKS("mine_arm_ticks", BalanceComponent.ATTACK, Kind.INTEGER, 0, 1_728_000),
    MINE_TRIGGER_MIN_HEALTH("mine_trigger_min_health", BalanceComponent.ATTACK, Kind.FLOAT, 0, Float.MAX_VALUE),
    GROUND_FIRE_RADIUS("ground_fire_radius", BalanceComponent.RANGE, Kind.DOUBLE, 0, 256),
    GROUND_FIRE_DURATION_TICKS("ground_fire_duration_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 0, 1_728_000),
    GROUND_FIRE_IGNITE_DURATION_TICKS("ground_fire_ignite_duration_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 0, 1_728_000),
    GROUND_FIRE_DAMAGE("ground_fire_damage", BalanceComponent.DAMAGE, Kind.FLOAT, 0, Float.MAX_VALUE),
    GROUND_FIRE_DAMAGE_INTERVAL_TICKS("ground_fire_damage_interval_ticks", BalanceComponent.EFFECT, Kind.INTEGER, 1, 1_728_000),
    GROUND_FIRE_PENETRATION_LEVEL("ground_fire_penetration_level", BalanceComponent.DAMAGE, Kind.INTEGER, 0, 10);

    /**
     * Kind only affects validation here: INTEGER requires a whole number, while FLOAT and DOUBLE
     * are checked identically.
     */
    public enum Kind { INTEGER, FLOAT, DOUBLE }
    private final String configName; private final BalanceComponent component; private final Kind kind; private final double minimum; private final double maximum;
    BalanceField(String configName, BalanceComponent component, Kind kind, double minimum, double maximum) { this.configName = configName; this.component = component; this.kind = kind; this.minimum = minimum; this.maximum = maximum; }
    public String configName() { return configName; }
    public BalanceComponent component() { return component; }
    /**
     * Returns true for exactly MAX_FLIGHT_TICKS, FALL_SPEED, SPAWN_HEIGHT and DEPLOYABLE_HEALTH
     * and false for every other field; a newly added constant is excluded unless it is added to
     * the case list.
     */
    public boolean hiddenForSupportWeapon() {
        return switch (this) {
            case MAX_FLIGHT_TICKS, FALL_SPEED, SPAWN_HEIGHT, DEPLOYABLE_HEALTH -> true;
            default -> false;
        };
    }
    public Kind kind() { return kind; } public double minimum() { return minimum; } public double maximum() { return maximum; }
    /**
     * Accepts a value only if it is finite, lies in the inclusive range and, for INTEGER fields,
     * equals its rint rounding; e.g. MAX_USES accepts 512 but rejects 512.5, 513, -1 and NaN,
     * while DIRECT_DAMAGE accepts 0.5.
     */
    public boolean isValid(double value) { return Double.isFinite(value) && value >= minimum && value <= maximum && (kind != Kind.INTEGER || value == Math.rint(value)); }
}
