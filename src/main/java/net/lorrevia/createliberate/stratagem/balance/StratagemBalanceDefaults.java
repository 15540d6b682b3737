/*
 * Holds the built-in default balance numbers for every StratagemType and for each SEAF artillery
 * round type. The stratagem table is built once, when the static field is initialised:
 * createValues fills an EnumMap through the chained helpers common, minefield, eagle and heShell,
 * adds per-type values on top, checks that every enum constant has an entry, and freezes the
 * result with Map.copyOf. get and all read that single shared map. seafArtilleryRounds builds a
 * new round table on every call from a shared base builder, and isPrecisionSharedField names the
 * field set that ORBITAL_PRECISION takes from the 380mm barrage entry.
 */
package net.lorrevia.createliberate.stratagem.balance;

import java.util.EnumMap;
import java.util.Map;

import net.lorrevia.createliberate.stratagem.StratagemType;

public final class StratagemBalanceDefaults {
    /**
     * Filled during class initialisation. If createValues throws, for example because a
     * StratagemType has no entry, the first touch of this class fails with an
     * ExceptionInInitializerError rather than with the inner exception. The map is unmodifiable,
     * so no caller can change the defaults through get or all.
     */
    private static final Map<StratagemType, StratagemBalance> VALUES = createValues();

    /**
     * Private and empty, so the class cannot be instantiated and is used only through its static
     * methods.
     */
    private StratagemBalanceDefaults() {
    }

    /**
     * Returns the shared StratagemBalance for one type, with no copy made. createValues will not
     * finish unless every StratagemType has an entry, so the IllegalArgumentException branch is a
     * guard and is not reached for any real constant.
     */
    public static StratagemBalance get(StratagemType type) {
        StratagemBalance balance = VALUES.get(type);
        if (balance == null) {
            throw new IllegalArgumentException("Missing balance defaults for " + type);
        }
        return balance;
    }

    /**
     * Returns the same unmodifiable map on every call, with no per-call copy. Because it came from
     * Map.copyOf, its iteration order is unspecified and does not follow the enum declaration
     * order that the EnumMap had while it was being filled.
     */
    public static Map<StratagemType, StratagemBalance> all() {
        return VALUES;
    }

    /**
     * Builds a new EnumMap, new builders and a new immutable map on every call, with no caching.
     * Every round type starts from base(), which supplies firing delay, direct damage, fall speed,
     * hit radius and flight time, and then adds the fields for its own kind of hit. Unlike
     * createValues, this method does not compare its size against the enum, so a
     * SeafArtilleryRoundType with no put here is simply missing from the result.
     */
    public static Map<SeafArtilleryRoundType, SeafArtilleryRoundBalance> seafArtilleryRounds() {
        EnumMap<SeafArtilleryRoundType, SeafArtilleryRoundBalance> values = new EnumMap<>(SeafArtilleryRoundType.class);
        // NORMAL is an explosive round. Full area damage of 250 reaches out to the inner radius of
        // 4, the outer radius is 12, and the visual radius equals the outer radius.
        values.put(SeafArtilleryRoundType.NORMAL, base()
                .value(SeafArtilleryRoundField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(SeafArtilleryRoundField.EXPLOSION_PENETRATION_LEVEL, 5.0)
                .value(SeafArtilleryRoundField.AREA_DAMAGE, 250.0)
                .value(SeafArtilleryRoundField.INNER_RADIUS, 4.0)
                .value(SeafArtilleryRoundField.OUTER_RADIUS, 12.0)
                .value(SeafArtilleryRoundField.VISUAL_RADIUS, 12.0)
                .build());
        // HE uses the same penetration levels and the same 250 area damage as NORMAL but has
        // larger radii. The inner radius is 6.7, and the outer and visual radii are both 20.
        values.put(SeafArtilleryRoundType.HE, base()
                .value(SeafArtilleryRoundField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(SeafArtilleryRoundField.EXPLOSION_PENETRATION_LEVEL, 5.0)
                .value(SeafArtilleryRoundField.AREA_DAMAGE, 250.0)
                .value(SeafArtilleryRoundField.INNER_RADIUS, 6.7)
                .value(SeafArtilleryRoundField.OUTER_RADIUS, 20.0)
                .value(SeafArtilleryRoundField.VISUAL_RADIUS, 20.0)
                .build());
        // NUKE adds only a ballistic penetration level, a nuclear explosion penetration level and
        // a visual radius of 25 to the base values. It has no AREA_DAMAGE, INNER_RADIUS or
        // OUTER_RADIUS entries.
        values.put(SeafArtilleryRoundType.NUKE, base()
                .value(SeafArtilleryRoundField.BALLISTIC_PENETRATION_LEVEL, 10.0)
                .value(SeafArtilleryRoundField.NUCLEAR_EXPLOSION_PENETRATION_LEVEL, 10.0)
                .value(SeafArtilleryRoundField.VISUAL_RADIUS, 25.0)
                .build());
        // EMS carries no area damage. It holds a 20-block effect applied every 10 ticks for 300
        // ticks, plus a 40-tick second effect. Its amplifiers are 4 and 9, the same pair that
        // ORBITAL_EMS_STRIKE uses.
        values.put(SeafArtilleryRoundType.EMS, base()
                .value(SeafArtilleryRoundField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(SeafArtilleryRoundField.EFFECT_RADIUS, 20.0)
                .value(SeafArtilleryRoundField.EFFECT_DURATION_TICKS, 300.0)
                .value(SeafArtilleryRoundField.EFFECT_INTERVAL_TICKS, 10.0)
                .value(SeafArtilleryRoundField.SECOND_EFFECT_DURATION_TICKS, 40.0)
                .value(SeafArtilleryRoundField.EFFECT_AMPLIFIER, 4.0)
                .value(SeafArtilleryRoundField.SECOND_EFFECT_AMPLIFIER, 9.0)
                .build());
        // SMOKE has only an effect radius of 12 and an effect duration of 600 ticks beyond the
        // base fields, so its only damage entry is the base DIRECT_DAMAGE.
        values.put(SeafArtilleryRoundType.SMOKE, base()
                .value(SeafArtilleryRoundField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(SeafArtilleryRoundField.EFFECT_RADIUS, 12.0)
                .value(SeafArtilleryRoundField.EFFECT_DURATION_TICKS, 600.0)
                .build());
        // NAPALM sets an inner radius of 0, so its 50 area damage has no full-strength core before
        // the outer radius of 8. The fire radius, visual radius and ground fire radius all match
        // that 8. Fire and ground fire last 600 ticks, and ground fire deals 6 damage every 20
        // ticks at penetration level 4.
        values.put(SeafArtilleryRoundType.NAPALM, base()
                .value(SeafArtilleryRoundField.BALLISTIC_PENETRATION_LEVEL, 5.0)
                .value(SeafArtilleryRoundField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(SeafArtilleryRoundField.FIRE_PENETRATION_LEVEL, 4.0)
                .value(SeafArtilleryRoundField.AREA_DAMAGE, 50.0)
                .value(SeafArtilleryRoundField.INNER_RADIUS, 0.0)
                .value(SeafArtilleryRoundField.OUTER_RADIUS, 8.0)
                .value(SeafArtilleryRoundField.FIRE_RADIUS, 8.0)
                .value(SeafArtilleryRoundField.FIRE_DURATION_TICKS, 600.0)
                .value(SeafArtilleryRoundField.VISUAL_RADIUS, 8.0)
                .value(SeafArtilleryRoundField.GROUND_FIRE_RADIUS, 8.0)
                .value(SeafArtilleryRoundField.GROUND_FIRE_DURATION_TICKS, 600.0)
                .value(SeafArtilleryRoundField.GROUND_FIRE_IGNITE_DURATION_TICKS, 200.0)
                .value(SeafArtilleryRoundField.GROUND_FIRE_DAMAGE, 6.0)
                .value(SeafArtilleryRoundField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(SeafArtilleryRoundField.GROUND_FIRE_PENETRATION_LEVEL, 4.0)
                .build());
        // Freezes the table. Map.copyOf rejects null keys and values and returns a map that throws
        // on any attempt to change it.
        return Map.copyOf(values);
    }

    /**
     * Returns a new builder on every call, so values added for one round type never reach another.
     * No round entry above sets any of these five fields again, so all rounds share a 40-tick
     * firing delay, 666 direct damage, a fall speed of 8, a hit radius of 1.5 and a 120-tick
     * flight cap.
     */
    private static SeafArtilleryRoundBuilder base() {
        return new SeafArtilleryRoundBuilder()
                .value(SeafArtilleryRoundField.FIRING_DELAY_TICKS, 40.0)
                .value(SeafArtilleryRoundField.DIRECT_DAMAGE, 666.0)
                .value(SeafArtilleryRoundField.FALL_SPEED, 8.0)
                .value(SeafArtilleryRoundField.HIT_RADIUS, 1.5)
                .value(SeafArtilleryRoundField.MAX_FLIGHT_TICKS, 120.0);
    }

    /**
     * Collects round fields for one SeafArtilleryRoundBalance. Each value call returns the same
     * builder so the calls can be chained.
     */
    private static final class SeafArtilleryRoundBuilder {
        /**
         * Keyed by enum constant. The map keeps one slot per field and keeps its entries in enum
         * declaration order.
         */
        private final EnumMap<SeafArtilleryRoundField, Double> values = new EnumMap<>(SeafArtilleryRoundField.class);

        /**
         * EnumMap.put replaces any earlier value for the same field, so the last call for a field
         * wins. The double is boxed into a Double.
         */
        private SeafArtilleryRoundBuilder value(SeafArtilleryRoundField field, double value) {
            this.values.put(field, value);
            return this;
        }

        /**
         * Passes the builder's own map instance to the balance constructor. Every builder in this
         * class is built exactly once and then dropped.
         */
        private SeafArtilleryRoundBalance build() {
            return new SeafArtilleryRoundBalance(this.values);
        }
    }

    /**
     * Returns true for any field whose component is DAMAGE, and also for the five radius, falloff,
     * speed and flight-time fields listed. That is the field set createValues gives
     * ORBITAL_PRECISION from he380: damage through copyFields, speed and flight time read straight
     * from he380, and the radii of 15 and falloff of 4 written as literals equal to he380's 30/2
     * and 40/10.
     */
    public static boolean isPrecisionSharedField(BalanceField field) {
        return field.component() == BalanceComponent.DAMAGE
                || field == BalanceField.AREA_RADIUS
                || field == BalanceField.EXPLOSION_RADIUS
                || field == BalanceField.FALLOFF_START
                || field == BalanceField.PROJECTILE_SPEED
                || field == BalanceField.MAX_FLIGHT_TICKS;
    }

    /**
     * Each put stores one finished StratagemBalance per type. A second put for the same type would
     * silently replace the first and leave another type uncounted. The size check at the end then
     * fails, because EnumMap keys are distinct constants and equal counts can only mean full
     * coverage.
     */
    private static Map<StratagemType, StratagemBalance> createValues() {
        EnumMap<StratagemType, StratagemBalance> values = new EnumMap<>(StratagemType.class);
        // Trace of minefield for this type: 48 mines in salvos of 8 gives 6 salvos. An area
        // argument of 700 becomes AREA_DAMAGE 700 / 6 ≈ 116.67, with a falloff start of 1.2, an
        // AREA_RADIUS of 5, explosion penetration 3 and demolition 30.
        values.put(StratagemType.ANTI_PERSONNEL_MINEFIELD, minefield(48, 8, 700.0, 1.2, 5.0, 3, 30)
                .build());
        // Area damage is 300 / 6 = 50. On top of the minefield base it adds a 4-block fire effect
        // and matching ground fire. Both deal 10 / 0.6 ≈ 16.67 damage every 20 ticks, last 200
        // ticks, and use penetration level 4.
        values.put(StratagemType.INCENDIARY_MINES, minefield(48, 8, 300.0, 1.2, 4.0, 3, 30)
                .value(BalanceField.EFFECT_RADIUS, 4.0)
                .value(BalanceField.FIRE_DURATION_TICKS, 200.0)
                .value(BalanceField.IGNITE_DURATION_TICKS, 100.0)
                .value(BalanceField.EFFECT_DAMAGE, 10.0 / 0.6)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 20.0)
                .value(BalanceField.FIRE_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.GROUND_FIRE_RADIUS, 4.0)
                .value(BalanceField.GROUND_FIRE_DURATION_TICKS, 200.0)
                .value(BalanceField.GROUND_FIRE_IGNITE_DURATION_TICKS, 100.0)
                .value(BalanceField.GROUND_FIRE_DAMAGE, 10.0 / 0.6)
                .value(BalanceField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(BalanceField.GROUND_FIRE_PENETRATION_LEVEL, 4.0)
                .build());
        // Eighteen mines in salvos of 3 gives 6 salvos. Area damage is 2000 / 6 ≈ 333.33 over a
        // radius of 7, with explosion penetration 5 and demolition 40. MINE_TRIGGER_MIN_HEALTH is
        // 40, and only this minefield sets it.
        values.put(StratagemType.ANTI_TANK_MINES, minefield(18, 3, 2000.0, 3.0, 7.0, 5, 40)
                .value(BalanceField.MINE_TRIGGER_MIN_HEALTH, 40.0)
                .build());
        // The area argument of 3.0 gives only 0.5 AREA_DAMAGE, so the poison effect carries the
        // damage. It covers 6 blocks for 300 ticks and deals 2.5 / 0.6 ≈ 4.17 every 20 ticks, with
        // a 120-tick wither and amplifier 1. The gas mortar and gas airstrike use the same poison
        // numbers.
        values.put(StratagemType.GAS_MINES, minefield(48, 8, 3.0, 2.0, 6.0, 6, 30)
                .value(BalanceField.POISON_PENETRATION_LEVEL, 6.0)
                .value(BalanceField.EFFECT_RADIUS, 6.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 300.0)
                .value(BalanceField.EFFECT_DAMAGE, 2.5 / 0.6)
                .value(BalanceField.EFFECT_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 1.0)
                .value(BalanceField.WITHER_DURATION_TICKS, 120.0)
                .value(BalanceField.EFFECT_AMPLIFIER, 1.0)
                .build());
        // The sentries and emplacements build from StratagemBalance.builder() directly rather than
        // through common(), so each sets COOLDOWN_TICKS and DEPLOY_TICKS itself. Here the cooldown
        // is 30 * 60 = 1800 ticks, and 263 rounds at 630 RPM deal 15 damage each. GRAVITY of 0
        // leaves the bullets with no drop.
        values.put(StratagemType.MACHINE_GUN_SENTRY, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 30 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 263.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3000.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0)
                .value(BalanceField.TURN_SPEED, 160.0)
                .value(BalanceField.RPM, 630.0)
                .value(BalanceField.DIRECT_DAMAGE, 15.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.SEARCH_RADIUS, 75.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.GRAVITY, 0.0)
                .build());
        // Same frame as the machine gun sentry except for a 50 * 60 = 3000-tick cooldown, 750
        // rounds of ammo and 1600 RPM. Damage, penetration, search radius and projectile speed are
        // unchanged.
        values.put(StratagemType.GATLING_SENTRY, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 50 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 750.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3000.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0)
                .value(BalanceField.TURN_SPEED, 160.0)
                .value(BalanceField.RPM, 1600.0)
                .value(BalanceField.DIRECT_DAMAGE, 15.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.SEARCH_RADIUS, 75.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.GRAVITY, 0.0)
                .build());
        // Each shell deals 225 / 3 = 75 direct damage plus 75 / 3 = 25 area damage over a radius
        // of 6, with falloff starting at 2. The turret turns at 48 and fires 160 RPM from 36
        // rounds.
        values.put(StratagemType.AUTOCANNON_SENTRY, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 50 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 36.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3000.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0)
                .value(BalanceField.TURN_SPEED, 48.0)
                .value(BalanceField.RPM, 160.0)
                .value(BalanceField.DIRECT_DAMAGE, 225.0 / 3.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 5.0)
                .value(BalanceField.SEARCH_RADIUS, 75.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.GRAVITY, 0.0)
                .value(BalanceField.AREA_DAMAGE, 75.0 / 3.0)
                .value(BalanceField.AREA_RADIUS, 6.0)
                .value(BalanceField.FALLOFF_START, 2.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.DEMOLITION, 30.0)
                .build());
        // Direct damage is 210 / 2.4 = 87.5 and area damage is 60 / 2.4 = 25 over a radius of 4.
        // The 40 rockets are loaded 16 per magazine with a 40-tick reload, and targets closer than
        // 10 are below MIN_TARGET_RANGE.
        values.put(StratagemType.ROCKET_SENTRY, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 50 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 40.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3000.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0)
                .value(BalanceField.TURN_SPEED, 48.0)
                .value(BalanceField.RPM, 90.0)
                .value(BalanceField.DIRECT_DAMAGE, 210.0 / 2.4)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 5.0)
                .value(BalanceField.SEARCH_RADIUS, 100.0)
                .value(BalanceField.PROJECTILE_SPEED, 5.0)
                .value(BalanceField.GRAVITY, 0.0)
                .value(BalanceField.AREA_DAMAGE, 60.0 / 2.4)
                .value(BalanceField.AREA_RADIUS, 4.0)
                .value(BalanceField.FALLOFF_START, 1.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.DEMOLITION, 30.0)
                .value(BalanceField.MIN_TARGET_RANGE, 10.0)
                .value(BalanceField.MAGAZINE_SIZE, 16.0)
                .value(BalanceField.RELOAD_DELAY_TICKS, 40.0)
                .build());
        // A lobbed shell with GRAVITY 0.08 and speed 2.5, and no ballistic penetration. Most of
        // its damage is area damage of 150 / 2.25 ≈ 66.67 over a radius of 9. It fires 4 shots per
        // salvo with a 90-tick gap and has a minimum range of 15 and a minimum arc height of 20.
        values.put(StratagemType.MORTAR_SENTRY, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 60 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 54.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3600.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0)
                .value(BalanceField.TURN_SPEED, 55.0)
                .value(BalanceField.RPM, 60.0)
                .value(BalanceField.DIRECT_DAMAGE, 3.3333333333333335)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 0.0)
                .value(BalanceField.SEARCH_RADIUS, 125.0)
                .value(BalanceField.PROJECTILE_SPEED, 2.5)
                .value(BalanceField.GRAVITY, 0.08)
                .value(BalanceField.AREA_DAMAGE, 150.0 / 2.25)
                .value(BalanceField.AREA_RADIUS, 9.0)
                .value(BalanceField.FALLOFF_START, 3.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.DEMOLITION, 30.0)
                .value(BalanceField.MIN_TARGET_RANGE, 15.0)
                .value(BalanceField.SHOTS_PER_SALVO, 4.0)
                .value(BalanceField.SALVO_GAP_TICKS, 90.0)
                .value(BalanceField.MIN_ARC_HEIGHT, 20.0)
                .build());
        // Shares the mortar frame but carries 23 rounds, a small blast of 75 / 3 = 25 over a
        // radius of 2, and one shot per salvo with a 120-tick gap. Its EMS effect covers 10 blocks
        // for 140 ticks with a 60-tick second effect and amplifiers 4 and 9.
        values.put(StratagemType.EMS_MORTAR_SENTRY, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 60 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 23.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3600.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0)
                .value(BalanceField.TURN_SPEED, 55.0)
                .value(BalanceField.RPM, 60.0)
                .value(BalanceField.DIRECT_DAMAGE, 3.3333333333333335)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 0.0)
                .value(BalanceField.SEARCH_RADIUS, 125.0)
                .value(BalanceField.PROJECTILE_SPEED, 2.5)
                .value(BalanceField.GRAVITY, 0.08)
                .value(BalanceField.AREA_DAMAGE, 75.0 / 3.0)
                .value(BalanceField.AREA_RADIUS, 2.0)
                .value(BalanceField.FALLOFF_START, 1.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.DEMOLITION, 30.0)
                .value(BalanceField.EFFECT_RADIUS, 10.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 140.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 10.0)
                .value(BalanceField.SECOND_EFFECT_DURATION_TICKS, 60.0)
                .value(BalanceField.EFFECT_AMPLIFIER, 4.0)
                .value(BalanceField.SECOND_EFFECT_AMPLIFIER, 9.0)
                .value(BalanceField.SHOTS_PER_SALVO, 1.0)
                .value(BalanceField.SALVO_GAP_TICKS, 120.0)
                .value(BalanceField.MIN_ARC_HEIGHT, 20.0)
                .build());
        // AMMO_CAPACITY is 0. Each discharge deals 500 / 5 = 100 and can chain to 4 more targets
        // within 8 blocks, at 20 RPM inside a search radius of 20. It has 150 health, more than
        // the other sentries' 100, and a 20-tick initial delay.
        values.put(StratagemType.TESLA_TOWER, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 40 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 0.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3000.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 150.0)
                .value(BalanceField.TURN_SPEED, 360.0)
                .value(BalanceField.RPM, 20.0)
                .value(BalanceField.DIRECT_DAMAGE, 500.0 / 5.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.SEARCH_RADIUS, 20.0)
                .value(BalanceField.CHAIN_TARGETS, 4.0)
                .value(BalanceField.CHAIN_RADIUS, 8.0)
                .value(BalanceField.SECOND_EFFECT_DURATION_TICKS, 40.0)
                .value(BalanceField.EFFECT_AMPLIFIER, 4.0)
                .value(BalanceField.SECOND_EFFECT_AMPLIFIER, 9.0)
                .value(BalanceField.INITIAL_DELAY_TICKS, 20.0)
                .build());
        // AMMO_CAPACITY is 0, and this entry has heat fields instead. It has a capacity of 250,
        // gains 8 heat per second and loses 7.5 per second. The beam deals 350 / 6 ≈ 58.33 at
        // laser penetration 4 with a 200-block range, and it has no BALLISTIC_PENETRATION_LEVEL
        // entry.
        values.put(StratagemType.LASER_SENTRY, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 50 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 0.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3600.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0)
                .value(BalanceField.TURN_SPEED, 160.0)
                .value(BalanceField.RPM, 60.0)
                .value(BalanceField.DIRECT_DAMAGE, 350.0 / 6.0)
                .value(BalanceField.SEARCH_RADIUS, 50.0)
                .value(BalanceField.IGNITE_DURATION_TICKS, 60.0)
                .value(BalanceField.LASER_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.HEAT_CAPACITY, 250.0)
                .value(BalanceField.HEAT_PER_SECOND, 8.0)
                .value(BalanceField.COOL_PER_SECOND, 7.5)
                .value(BalanceField.INITIAL_DELAY_TICKS, 10.0)
                .value(BalanceField.BEAM_RANGE, 200.0)
                .build());
        // COOLDOWN_TICKS is the literal 2000 rather than a minutes-times-60 product. Each of 900
        // flame shots at 1200 RPM deals 30 / 60 = 0.5 direct damage in a 12-degree half-angle
        // cone. It leaves 1.5-block ground fire dealing 10 / 0.6 ≈ 16.67 every 20 ticks, and
        // FIRE_DAMAGE_MULTIPLIER is 1 / 100 = 0.01.
        values.put(StratagemType.FLAME_SENTRY, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 2000.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 900.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3000.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0)
                .value(BalanceField.TURN_SPEED, 140.0)
                .value(BalanceField.RPM, 1200.0)
                .value(BalanceField.DIRECT_DAMAGE, 30.0 / 60.0)
                .value(BalanceField.SEARCH_RADIUS, 34.0)
                .value(BalanceField.IGNITE_DURATION_TICKS, 60.0)
                .value(BalanceField.FIRE_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.GROUND_FIRE_RADIUS, 1.5)
                .value(BalanceField.GROUND_FIRE_DURATION_TICKS, 60.0)
                .value(BalanceField.GROUND_FIRE_IGNITE_DURATION_TICKS, 60.0)
                .value(BalanceField.GROUND_FIRE_DAMAGE, 10.0 / 0.6)
                .value(BalanceField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(BalanceField.GROUND_FIRE_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.PROJECTILE_SPEED, 1.25)
                .value(BalanceField.GRAVITY, 0.0)
                .value(BalanceField.SPREAD_HALF_ANGLE, 12.0)
                .value(BalanceField.FIRE_DAMAGE_MULTIPLIER, 1.0 / 100.0)
                .build());
        // Uses the mortar frame at 80 RPM with 23 rounds, one shot per salvo and a 38-tick gap. It
        // has no area damage. The gas cloud has a radius of 3.5 * 2 = 7 and lasts 300 ticks, with
        // the same poison damage, wither and penetration as GAS_MINES.
        values.put(StratagemType.GAS_MORTAR_SENTRY, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 60 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 23.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 3600.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0)
                .value(BalanceField.TURN_SPEED, 55.0)
                .value(BalanceField.RPM, 80.0)
                .value(BalanceField.DIRECT_DAMAGE, 3.3333333333333335)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 0.0)
                .value(BalanceField.SEARCH_RADIUS, 125.0)
                .value(BalanceField.PROJECTILE_SPEED, 2.5)
                .value(BalanceField.GRAVITY, 0.08)
                .value(BalanceField.EFFECT_RADIUS, 3.5 * 2.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 300.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 1.0)
                .value(BalanceField.EFFECT_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(BalanceField.EFFECT_DAMAGE, 2.5 / 0.6)
                .value(BalanceField.WITHER_DURATION_TICKS, 120.0)
                .value(BalanceField.EFFECT_AMPLIFIER, 1.0)
                .value(BalanceField.POISON_PENETRATION_LEVEL, 6.0)
                .value(BalanceField.MIN_TARGET_RANGE, 15.0)
                .value(BalanceField.SHOTS_PER_SALVO, 1.0)
                .value(BalanceField.SALVO_GAP_TICKS, 38.0)
                .value(BalanceField.MIN_ARC_HEIGHT, 20.0)
                .build());
        // The emplacements set DEPLOYED_LIFETIME_TICKS to 0, while the sentries use 3000 or 3600.
        // This one has 250 / 1.5 ≈ 166.67 health and fires 600 rounds at 660 RPM, each dealing 150
        // / 4.5 ≈ 33.33 at penetration 4 out to a search radius of 150.
        values.put(StratagemType.HMG_EMPLACEMENT, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 60 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 600.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 0.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 250.0 / 1.5)
                .value(BalanceField.TURN_SPEED, 45.0)
                .value(BalanceField.RPM, 660.0)
                .value(BalanceField.DIRECT_DAMAGE, 150.0 / 4.5)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.SEARCH_RADIUS, 150.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.GRAVITY, 0.0)
                .build());
        // DIRECT_DAMAGE is 0, so all of its damage is AREA_DAMAGE 100 / 1.5 ≈ 66.67 over a radius
        // of 7.5, with falloff starting at 3.5. The grenades use speed 2.0 and GRAVITY 0.08, and
        // health is 750 / 1.5 = 500.
        values.put(StratagemType.GRENADIER_BATTLEMENT, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 40 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 60.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 0.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 750.0 / 1.5)
                .value(BalanceField.TURN_SPEED, 90.0)
                .value(BalanceField.RPM, 160.0)
                .value(BalanceField.DIRECT_DAMAGE, 0.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.SEARCH_RADIUS, 100.0)
                .value(BalanceField.PROJECTILE_SPEED, 2.0)
                .value(BalanceField.GRAVITY, 0.08)
                .value(BalanceField.AREA_DAMAGE, 100.0 / 1.5)
                .value(BalanceField.AREA_RADIUS, 7.5)
                .value(BalanceField.FALLOFF_START, 3.5)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.DEMOLITION, 30.0)
                .build());
        // Health is only 75 / 1.5 = 50. Each of 30 shots deals 650 / 3 ≈ 216.67 direct damage at
        // penetration 6 plus 25 area damage over a radius of 6. It turns and fires at 30 and has
        // the longest search radius of the emplacements, at 200.
        values.put(StratagemType.ANTI_TANK_EMPLACEMENT, StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, 60 * 60.0)
                .value(BalanceField.DEPLOY_TICKS, 68.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.AMMO_CAPACITY, 30.0)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 0.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 75.0 / 1.5)
                .value(BalanceField.TURN_SPEED, 30.0)
                .value(BalanceField.RPM, 30.0)
                .value(BalanceField.DIRECT_DAMAGE, 650.0 / 3.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 6.0)
                .value(BalanceField.SEARCH_RADIUS, 200.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.GRAVITY, 0.0)
                .value(BalanceField.AREA_DAMAGE, 75.0 / 3.0)
                .value(BalanceField.AREA_RADIUS, 6.0)
                .value(BalanceField.FALLOFF_START, 3.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.DEMOLITION, 30.0)
                .build());
        // Health is 100 * 0.75 = 75, and the relay lasts 40 * 20 = 800 ticks. The shield has a
        // radius of 15 and a capacity of 666.67, regenerates 200 / 3 ≈ 66.67, and has a momentum
        // retention of 0.5 and an impact cost of 1.
        values.put(StratagemType.SHIELD_GENERATOR_RELAY, common(30 * 60, 155)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 100.0 * 0.75)
                .value(BalanceField.DEPLOYED_LIFETIME_TICKS, 40 * 20.0)
                .value(BalanceField.SHIELD_CAPACITY, 666.6666666666666)
                .value(BalanceField.SHIELD_REGEN, 200.0 / 3.0)
                .value(BalanceField.SHIELD_RADIUS, 15.0)
                .value(BalanceField.SHIELD_MOMENTUM_RETENTION, 0.5)
                .value(BalanceField.SHIELD_IMPACT_COST, 1.0)
                .build());
        // Built before either map entry that uses it, because ORBITAL_PRECISION reads its values.
        // heShell(4100, 149, 40, 18, 3, 20, 40) gives 18 shots in salvos of 3, which is 6 salvos,
        // with 20 ticks between shots and 40 between salvos. heShell returns a finished balance,
        // so toBuilder is needed to add the 480-tick duration.
        StratagemBalance he380 = heShell(4100, 149, 40.0, 18, 3, 20, 40).toBuilder()
                .value(BalanceField.DURATION_TICKS, 480.0)
                .build();
        // The same instance that ORBITAL_PRECISION is derived from, so that entry's damage and
        // flight numbers follow this one when heShell's values change.
        values.put(StratagemType.ORBITAL_380MM_HE_BARRAGE, he380);
        // A single shot with common(30 * 60, 80). It takes every DAMAGE-component field from he380
        // and reads PROJECTILE_SPEED (8) and MAX_FLIGHT_TICKS (80) from it. The radii of 15 and
        // falloff of 4 are literals that equal he380's 30 / 2 and 40 / 10, so changing heShell's
        // radii does not move these values.
        values.put(StratagemType.ORBITAL_PRECISION, common(30 * 60, 80)
                .copyFields(he380, BalanceComponent.DAMAGE)
                .value(BalanceField.AREA_RADIUS, 15.0)
                .value(BalanceField.EXPLOSION_RADIUS, 15.0)
                .value(BalanceField.FALLOFF_START, 4.0)
                .value(BalanceField.PROJECTILE_SPEED, he380.value(BalanceField.PROJECTILE_SPEED))
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, he380.value(BalanceField.MAX_FLIGHT_TICKS))
                .value(BalanceField.TOTAL_SHOTS, 1.0)
                .build());
        // Direct damage of 1666.67 on one shot at speed 80 with a 400-tick flight cap. Targets are
        // searched within 48 blocks and from 2 blocks below to 24 above.
        values.put(StratagemType.ORBITAL_RAILCANNON_STRIKE, common(4000, 10)
                .value(BalanceField.DIRECT_DAMAGE, 1666.67)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.SEARCH_RADIUS, 48.0)
                .value(BalanceField.TARGET_VERTICAL_BELOW, 2.0)
                .value(BalanceField.TARGET_VERTICAL_ABOVE, 24.0)
                .value(BalanceField.PROJECTILE_SPEED, 80.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 400.0)
                .value(BalanceField.TOTAL_SHOTS, 1.0)
                .build());
        // Burns for 500 ticks, dealing 150 / 3 = 50 effect damage every 8 ticks, which is 500 / 8
        // = 62.5 intervals. The effect and ground fire radius is √6 ≈ 2.449. Ground fire deals 10
        // * 0.6 = 6 every 20 ticks for 200 ticks, and targets are found within 20 blocks and from
        // 2 below to 40 above.
        values.put(StratagemType.ORBITAL_LASER, common(6000, 10)
                .value(BalanceField.EFFECT_DAMAGE, 150.0 / 3.0)
                .value(BalanceField.LASER_PENETRATION_LEVEL, 6.0)
                .value(BalanceField.FIRE_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 8.0)
                .value(BalanceField.DURATION_TICKS, 500.0)
                .value(BalanceField.EFFECT_RADIUS, Math.sqrt(6.0))
                .value(BalanceField.FIRE_DURATION_TICKS, 200.0)
                .value(BalanceField.SEARCH_RADIUS, 20.0)
                .value(BalanceField.GROUND_FIRE_RADIUS, Math.sqrt(6.0))
                .value(BalanceField.GROUND_FIRE_DURATION_TICKS, 200.0)
                .value(BalanceField.GROUND_FIRE_IGNITE_DURATION_TICKS, 200.0)
                .value(BalanceField.GROUND_FIRE_DAMAGE, 10.0 * 0.6)
                .value(BalanceField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(BalanceField.GROUND_FIRE_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.TARGET_VERTICAL_BELOW, 2.0)
                .value(BalanceField.TARGET_VERTICAL_ABOVE, 40.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .build());
        // One shell with common(1500, 80) at speed 3.2 spawned at height 72. On impact it deals 50
        // direct damage and leaves a gas cloud of radius 5 * 2 = 10 for 300 ticks. The cloud deals
        // 4 damage every 20 ticks and applies a 100-tick wither.
        values.put(StratagemType.ORBITAL_GAS_STRIKE, common(1500, 80)
                .value(BalanceField.DIRECT_DAMAGE, 150.0 / 3.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.POISON_PENETRATION_LEVEL, 6.0)
                .value(BalanceField.HIT_RADIUS, 1.5)
                .value(BalanceField.EFFECT_RADIUS, 5.0 * 2.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 300.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 1.0)
                .value(BalanceField.EFFECT_DAMAGE, 4.0)
                .value(BalanceField.EFFECT_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(BalanceField.WITHER_DURATION_TICKS, 100.0)
                .value(BalanceField.EFFECT_AMPLIFIER, 1.0)
                .value(BalanceField.PROJECTILE_SPEED, 3.2)
                .value(BalanceField.MAX_FLIGHT_TICKS, 100.0)
                .value(BalanceField.SPAWN_HEIGHT, 72.0)
                .value(BalanceField.TOTAL_SHOTS, 1.0)
                .build());
        // The cooldown is 80 * 60 = 4800 ticks. There are 25 shots in salvos of 5, which is 5
        // salvos, 12 ticks apart inside a salvo with 20-tick gaps, scattered over a radius of 74 /
        // 2 = 37. Each shot has an explosion radius, fire radius and ground fire radius of 16 / 2
        // = 8, and the fire lasts 600 ticks.
        values.put(StratagemType.ORBITAL_NAPALM_BARRAGE, common(80 * 60, 120)
                .value(BalanceField.CONTACT_DAMAGE, 58.3)
                .value(BalanceField.EXPLOSION_DAMAGE, 83.3)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 5.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.FIRE_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.EXPLOSION_RADIUS, 16.0 / 2.0)
                .value(BalanceField.EFFECT_RADIUS, 16.0 / 2.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 600.0)
                .value(BalanceField.EFFECT_DAMAGE, 33.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 20.0)
                .value(BalanceField.IGNITE_DURATION_TICKS, 200.0)
                .value(BalanceField.GROUND_FIRE_RADIUS, 16.0 / 2.0)
                .value(BalanceField.GROUND_FIRE_DURATION_TICKS, 600.0)
                .value(BalanceField.GROUND_FIRE_IGNITE_DURATION_TICKS, 200.0)
                .value(BalanceField.GROUND_FIRE_DAMAGE, 33.0)
                .value(BalanceField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(BalanceField.GROUND_FIRE_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.DURATION_TICKS, 345.0)
                .value(BalanceField.TOTAL_SHOTS, 25.0)
                .value(BalanceField.SHOTS_PER_SALVO, 5.0)
                .value(BalanceField.SHOT_INTERVAL_TICKS, 12.0)
                .value(BalanceField.SALVO_GAP_TICKS, 20.0)
                .value(BalanceField.SCATTER_RADIUS, 74.0 / 2.0)
                .value(BalanceField.PROJECTILE_SPEED, 3.2)
                .value(BalanceField.FALL_SPEED, 3.2)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .build());
        // Runs for 70 * 4 = 280 ticks at 3855 / 3 = 1285 RPM. Each round deals 58.3 direct damage
        // and 58.3 area damage over a radius of 3.5, scattered over a radius of 14, at speed 16
        // with a 60-tick flight cap.
        values.put(StratagemType.ORBITAL_GATLING_BARRAGE, common(1400, 80)
                .value(BalanceField.DIRECT_DAMAGE, 58.3)
                .value(BalanceField.AREA_DAMAGE, 58.3)
                .value(BalanceField.AREA_RADIUS, 7.0 / 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 5.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 5.0)
                .value(BalanceField.SCATTER_RADIUS, 28.0 / 2.0)
                .value(BalanceField.DURATION_TICKS, 70.0 * 4.0)
                .value(BalanceField.RPM, 3855.0 / 3.0)
                .value(BalanceField.PROJECTILE_SPEED, 16.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 60.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .build());
        // Area damage is 50 * 12 / 3 = 200 over a radius of 10, and DEMOLITION is 30 + 20 / 20 *
        // 10 = 30 + 10 = 40 by operator precedence. There are 18 shots in salvos of 3, 15 ticks
        // apart with 40-tick gaps, scattered over a radius of 18.
        values.put(StratagemType.ORBITAL_120MM_HE_BARRAGE, common(3080, 100)
                .value(BalanceField.DIRECT_DAMAGE, 583.0)
                .value(BalanceField.AREA_DAMAGE, 50.0 * 12.0 / 3.0)
                .value(BalanceField.MIN_AREA_DAMAGE, 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 5.0)
                .value(BalanceField.FALLOFF_START, 3.3)
                .value(BalanceField.EXPLOSION_RADIUS, 20.0 / 2.0)
                .value(BalanceField.AREA_RADIUS, 20.0 / 2.0)
                .value(BalanceField.SCATTER_RADIUS, 36.0 / 2.0)
                .value(BalanceField.DURATION_TICKS, 380.0)
                .value(BalanceField.TOTAL_SHOTS, 18.0)
                .value(BalanceField.SHOTS_PER_SALVO, 3.0)
                .value(BalanceField.SHOT_INTERVAL_TICKS, 15.0)
                .value(BalanceField.SALVO_GAP_TICKS, 40.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.DEMOLITION, 30.0 + 20.0 / 20.0 * 10.0)
                .build());
        // Four shells 80 ticks apart match the 320-tick duration, since 4 * 80 = 320.
        // SUBPROJECTILE_COUNT is 8 * 8 = 64, with BURST_HEIGHT 20. The secondary projectiles use
        // speed 14 and an 80-tick flight cap, and each deals 50 direct and 50 area damage over a
        // radius of 6.
        values.put(StratagemType.ORBITAL_AIRBURST_STRIKE, common(1710, 69)
                .value(BalanceField.DIRECT_DAMAGE, 50.0)
                .value(BalanceField.AREA_DAMAGE, 50.0)
                .value(BalanceField.MIN_AREA_DAMAGE, 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.FALLOFF_START, 3.0)
                .value(BalanceField.AREA_RADIUS, 6.0)
                .value(BalanceField.SCATTER_RADIUS, 60.0 / 2.0)
                .value(BalanceField.DURATION_TICKS, 320.0)
                .value(BalanceField.TOTAL_SHOTS, 4.0)
                .value(BalanceField.SHOT_INTERVAL_TICKS, 80.0)
                .value(BalanceField.SUBPROJECTILE_COUNT, 8 * 8.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.SECONDARY_PROJECTILE_SPEED, 14.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 40.0)
                .value(BalanceField.SECONDARY_MAX_FLIGHT_TICKS, 80.0)
                .value(BalanceField.BURST_HEIGHT, 20.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .build());
        // Uses the same timing as the napalm barrage: 345 ticks, 25 shots in salvos of 5, 12-tick
        // intervals, 20-tick gaps and a 37-block scatter. Each shot leaves a 10-block effect for
        // 400 ticks dealing 40 / 10 = 4 every 10 ticks.
        values.put(StratagemType.ORBITAL_LIQUID_NITROGEN_BARRAGE, common(4100, 129)
                .value(BalanceField.DIRECT_DAMAGE, 50.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.EFFECT_RADIUS, 20.0 / 2.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 400.0)
                .value(BalanceField.EFFECT_DAMAGE, 40.0 / 10.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 10.0)
                .value(BalanceField.SECOND_EFFECT_DURATION_TICKS, 20.0)
                .value(BalanceField.EFFECT_AMPLIFIER, 1.0)
                .value(BalanceField.DURATION_TICKS, 345.0)
                .value(BalanceField.TOTAL_SHOTS, 25.0)
                .value(BalanceField.SHOTS_PER_SALVO, 5.0)
                .value(BalanceField.SHOT_INTERVAL_TICKS, 12.0)
                .value(BalanceField.SALVO_GAP_TICKS, 20.0)
                .value(BalanceField.SCATTER_RADIUS, 74.0 / 2.0)
                .value(BalanceField.PROJECTILE_SPEED, 3.2)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .build());
        // One shell falling at speed 3.2 that deals 50 direct damage and leaves smoke of radius 10
        // * 1.2 = 12 for 600 ticks. These are the same radius and duration as the SEAF SMOKE
        // round.
        values.put(StratagemType.ORBITAL_SMOKE_STRIKE, common(1300, 69)
                .value(BalanceField.DIRECT_DAMAGE, 50.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.EFFECT_RADIUS, 10.0 * 1.2)
                .value(BalanceField.EFFECT_DURATION_TICKS, 600.0)
                .value(BalanceField.FALL_SPEED, 3.2)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.TOTAL_SHOTS, 1.0)
                .build());
        // One shell whose effect has a radius of 20, lasts 300 ticks, applies every 10 ticks, adds
        // a 40-tick second effect and uses amplifiers 4 and 9. All of these equal the SEAF EMS
        // round's values.
        values.put(StratagemType.ORBITAL_EMS_STRIKE, common(1300, 69)
                .value(BalanceField.DIRECT_DAMAGE, 50.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.EFFECT_RADIUS, 20.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 300.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 10.0)
                .value(BalanceField.SECOND_EFFECT_DURATION_TICKS, 40.0)
                .value(BalanceField.EFFECT_AMPLIFIER, 4.0)
                .value(BalanceField.SECOND_EFFECT_AMPLIFIER, 9.0)
                .value(BalanceField.FALL_SPEED, 3.2)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.TOTAL_SHOTS, 1.0)
                .build());
        // Damage, penetration and radii equal heShell's (666, 750 / 3, 8, 6, 15). The 3 column
        // positions times 6 row positions give 18, which equals TOTAL_SHOTS. The duration is 3 *
        // 150 = 450 ticks, the strip is 30 wide and 50 long, and TARGET_CHANCE is 0.3 with a lock
        // radius of 10.
        values.put(StratagemType.ORBITAL_WALKING_BARRAGE, common(4100, 89)
                .value(BalanceField.DIRECT_DAMAGE, 666.0)
                .value(BalanceField.AREA_DAMAGE, 750.0 / 3.0)
                .value(BalanceField.MIN_AREA_DAMAGE, 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 8.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 6.0)
                .value(BalanceField.FALLOFF_START, 40.0 / 10.0)
                .value(BalanceField.AREA_RADIUS, 30.0 / 2.0)
                .value(BalanceField.EXPLOSION_RADIUS, 30.0 / 2.0)
                .value(BalanceField.DURATION_TICKS, 3 * 150.0)
                .value(BalanceField.TOTAL_SHOTS, 18.0)
                .value(BalanceField.COLUMN_DELAY_TICKS, 20.0)
                .value(BalanceField.SALVO_GAP_TICKS, 40.0)
                .value(BalanceField.STRIP_WIDTH, 60.0 / 2.0)
                .value(BalanceField.STRIP_LENGTH, 100.0 / 2.0)
                .value(BalanceField.LOCK_RADIUS, 20.0 / 2.0)
                .value(BalanceField.TARGET_CHANCE, 3.0 / 10.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .list(BalanceListField.COLUMN_POSITIONS, -1.0, 0.0, 1.0)
                .list(BalanceListField.ROW_POSITIONS, -1.0, -0.6, -0.2, 0.2, 0.6, 1.0)
                .build());
        // Holds only REARM_TICKS, 50 * 60 = 3000. It is not built through common() and has no
        // cooldown or deploy entry.
        values.put(StratagemType.EAGLE_REARM, StratagemBalance.builder()
                .value(BalanceField.REARM_TICKS, 50 * 60.0)
                .build());
        // eagle(300, 69, 1) gives a single use. The bomb explodes 20 ticks after impact for 750 /
        // 3 = 250 over a radius of 25, with falloff starting at 10. BLOCK_RADIUS is also 25, and
        // the approach offset is 96 / 2 = 48.
        values.put(StratagemType.EAGLE_500KG, eagle(5 * 60, 69, 1)
                .value(BalanceField.DIRECT_DAMAGE, 333.33)
                .value(BalanceField.EXPLOSION_DAMAGE, 750.0 / 3.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 6.0)
                .value(BalanceField.EXPLOSION_RADIUS, 50.0 / 2.0)
                .value(BalanceField.BLOCK_RADIUS, 50.0 / 2.0)
                .value(BalanceField.FALLOFF_START, 20.0 / 2.0)
                .value(BalanceField.DETONATION_DELAY_TICKS, 20.0)
                .value(BalanceField.PROJECTILE_SPEED, 3.0)
                .value(BalanceField.HIT_RADIUS, 3.6 / 2.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 60.0)
                .value(BalanceField.SPAWN_HEIGHT, 64.0)
                .value(BalanceField.APPROACH_OFFSET, 96.0 / 2.0)
                .value(BalanceField.DEMOLITION, 50.0)
                .value(BalanceField.TOTAL_SHOTS, 1.0)
                .build());
        values.put(StratagemType.EAGLE_NAPALM, eagle(5 * 60, 82, 2)
                .value(BalanceField.DIRECT_DAMAGE, 750.0 / 3.0)
                .value(BalanceField.EXPLOSION_DAMAGE, 125.0 / 3.0)
                .value(BalanceField.EXPLOSION_RADIUS, 20.0 / 2.0)
                .value(BalanceField.FALLOFF_START, 4.0 / 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.FIRE_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 200.0 * 2.0)
                .value(BalanceField.EFFECT_DAMAGE, 50.0 / 3.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 20.0)
                .value(BalanceField.IGNITE_DURATION_TICKS, 60.0)
                .value(BalanceField.GROUND_FIRE_RADIUS, 20.0 / 2.0)
                .value(BalanceField.GROUND_FIRE_DURATION_TICKS, 200.0 * 2.0)
                .value(BalanceField.GROUND_FIRE_IGNITE_DURATION_TICKS, 60.0)
                .value(BalanceField.GROUND_FIRE_DAMAGE, 50.0 / 3.0)
                .value(BalanceField.GROUND_FIRE_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(BalanceField.GROUND_FIRE_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.COLUMN_DELAY_TICKS, 2.0)
                .value(BalanceField.STRIP_WIDTH, 56.0 / 2.0)
                .value(BalanceField.STRIP_LENGTH, 0.0)
                .value(BalanceField.PROJECTILE_SPEED, 2.4)
                .value(BalanceField.HIT_RADIUS, 2.4 / 2.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 60.0)
                .value(BalanceField.SPAWN_HEIGHT, 64.0)
                .list(BalanceListField.COLUMN_POSITIONS, -1.0, -0.5, 0.0, 0.5, 1.0)
                .list(BalanceListField.ROW_POSITIONS, 0.0)
                .build());
        // Four columns at -1, -1/3, 1/3 and 1 are evenly spaced 2/3 apart, and with two rows they
        // give 8 positions. Each projectile bursts at 48 / 2 = 24 into 8 subprojectiles whose
        // speed is 1.8 times a random factor from 0.75 to 1.25. HIT_RADIUS is √24 ≈ 4.90.
        values.put(StratagemType.EAGLE_CLUSTER, eagle(5 * 60, 82, 4)
                .value(BalanceField.DIRECT_DAMAGE, 3.33)
                .value(BalanceField.EXPLOSION_DAMAGE, 58.33)
                .value(BalanceField.EXPLOSION_RADIUS, 12.0 / 2.0)
                .value(BalanceField.FALLOFF_START, 6.0 / 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 0.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.COLUMN_DELAY_TICKS, 3.0)
                .value(BalanceField.STRIP_WIDTH, 56.0 / 2.0)
                .value(BalanceField.STRIP_LENGTH, 16.0 / 2.0)
                .value(BalanceField.PROJECTILE_SPEED, 2.4)
                .value(BalanceField.HIT_RADIUS, Math.sqrt(24.0))
                .value(BalanceField.MAX_FLIGHT_TICKS, 60.0)
                .value(BalanceField.BURST_HEIGHT, 48.0 / 2.0)
                .value(BalanceField.SUBPROJECTILE_COUNT, 8.0)
                .value(BalanceField.SECONDARY_PROJECTILE_SPEED, 1.8)
                .value(BalanceField.RANDOM_SPEED_MIN, 0.75)
                .value(BalanceField.RANDOM_SPEED_MAX, 1.25)
                .value(BalanceField.JITTER_RADIUS, 0.6)
                .value(BalanceField.GRAVITY, 0.08)
                .value(BalanceField.SECONDARY_MAX_FLIGHT_TICKS, 60.0)
                .value(BalanceField.SPAWN_HEIGHT, 64.0)
                .list(BalanceListField.COLUMN_POSITIONS, -1.0, -1.0 / 3.0, 1.0 / 3.0, 1.0)
                .list(BalanceListField.ROW_POSITIONS, -1.0, 1.0)
                .build());
        // Three columns by two rows give 6 positions, matching TOTAL_SHOTS 6, with shots 2 ticks
        // apart. Each bomb deals 250 direct damage and 133.33 explosion damage over a radius of
        // 10, with falloff starting at 5 and demolition 40.
        values.put(StratagemType.EAGLE_AIRSTRIKE, eagle(5 * 60, 82, 2)
                .value(BalanceField.DIRECT_DAMAGE, 750.0 / 3.0)
                .value(BalanceField.EXPLOSION_DAMAGE, 133.33)
                .value(BalanceField.EXPLOSION_RADIUS, 20.0 / 2.0)
                .value(BalanceField.FALLOFF_START, 10.0 / 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 5.0)
                .value(BalanceField.COLUMN_DELAY_TICKS, 2.0)
                .value(BalanceField.STRIP_WIDTH, 56.0 / 2.0)
                .value(BalanceField.STRIP_LENGTH, 16.0 / 2.0)
                .value(BalanceField.PROJECTILE_SPEED, 2.8)
                .value(BalanceField.HIT_RADIUS, 2.4 / 2.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 60.0)
                .value(BalanceField.TOTAL_SHOTS, 6.0)
                .value(BalanceField.SHOT_INTERVAL_TICKS, 2.0)
                .value(BalanceField.SPAWN_HEIGHT, 64.0)
                .value(BalanceField.DEMOLITION, 40.0)
                .list(BalanceListField.COLUMN_POSITIONS, -1.0, 0.0, 1.0)
                .list(BalanceListField.ROW_POSITIONS, -1.0, 1.0)
                .build());
        // eagle(300, 48, 4). The run lasts 25 * 2 / 5 = 10 ticks and fires 90 / 2 = 45 rounds, 5
        // per tick, along a strip 40 long and 3.5 wide. Each round deals 58.33 direct and 58.33
        // area damage over a radius of 5.
        values.put(StratagemType.EAGLE_STRAFING_GUN, eagle(300, 48, 4)
                .value(BalanceField.DIRECT_DAMAGE, 58.33)
                .value(BalanceField.AREA_DAMAGE, 58.33)
                .value(BalanceField.AREA_RADIUS, 10.0 / 2.0)
                .value(BalanceField.FALLOFF_START, 5.0 / 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 5.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.DURATION_TICKS, 25.0 * 2.0 / 5.0)
                .value(BalanceField.TOTAL_SHOTS, 90.0 / 2.0)
                .value(BalanceField.SHOTS_PER_TICK, 5.0)
                .value(BalanceField.STRIP_LENGTH, 80.0 / 2.0)
                .value(BalanceField.STRIP_WIDTH, 7.0 / 2.0)
                .value(BalanceField.PROJECTILE_SPEED, 16.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 60.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .build());
        // eagle(230, 48, 3). It fires 80 / 2 = 40 rounds at 4 per tick, which is 40 / 4 = 10 ticks
        // and equals the 25 * 2 / 5 = 10-tick duration. Each round deals 25 direct damage and
        // leaves a 3.5-block effect dealing 4 every 10 ticks for 100 ticks.
        values.put(StratagemType.EAGLE_HYPERSONIC_DRY_ICE, eagle(230, 48, 3)
                .value(BalanceField.DIRECT_DAMAGE, 25.0)
                .value(BalanceField.EFFECT_DAMAGE, 4.0)
                .value(BalanceField.EFFECT_RADIUS, 7.0 / 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 100.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 10.0)
                .value(BalanceField.SECOND_EFFECT_DURATION_TICKS, 20.0)
                .value(BalanceField.EFFECT_AMPLIFIER, 1.0)
                .value(BalanceField.DURATION_TICKS, 25.0 * 2.0 / 5.0)
                .value(BalanceField.TOTAL_SHOTS, 80.0 / 2.0)
                .value(BalanceField.SHOTS_PER_TICK, 4.0)
                .value(BalanceField.STRIP_LENGTH, 80.0 / 2.0)
                .value(BalanceField.STRIP_WIDTH, 4.0 / 2.0)
                .value(BalanceField.PROJECTILE_SPEED, 16.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 60.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .build());
        values.put(StratagemType.EAGLE_SMOKE_STRIKE, eagle(5 * 60, 88, 2)
                .value(BalanceField.DIRECT_DAMAGE, 750.0 / 3.0)
                .value(BalanceField.EFFECT_RADIUS, 10.0 * 1.2)
                .value(BalanceField.EFFECT_DURATION_TICKS, 600.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.COLUMN_DELAY_TICKS, 2.0)
                .value(BalanceField.STRIP_WIDTH, 40.0 / 2.0)
                .value(BalanceField.STRIP_LENGTH, 0.0)
                .value(BalanceField.JITTER_RADIUS, 4.0 / 2.0)
                .value(BalanceField.FALL_SPEED, 3.2)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .list(BalanceListField.COLUMN_POSITIONS, -1.0, -0.5, 0.0, 0.5, 1.0)
                .list(BalanceListField.ROW_POSITIONS, 0.0)
                .build());
        // Uses the same five-column, single-row layout as the smoke strike but with JITTER_RADIUS
        // 0. Each canister leaves a 12-block gas cloud with GAS_MINES' poison numbers.
        // BLOCK_RADIUS is also 12 with demolition 50, and the canisters spawn at 64 with a
        // 100-tick flight cap.
        values.put(StratagemType.EAGLE_GAS_AIRSTRIKE, eagle(5 * 60, 82, 2)
                .value(BalanceField.DIRECT_DAMAGE, 750.0 / 3.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.POISON_PENETRATION_LEVEL, 6.0)
                .value(BalanceField.EFFECT_RADIUS, 6.0 * 2.0)
                .value(BalanceField.EFFECT_DURATION_TICKS, 300.0)
                .value(BalanceField.EFFECT_DAMAGE, 2.5 / 0.6)
                .value(BalanceField.EFFECT_DAMAGE_INTERVAL_TICKS, 20.0)
                .value(BalanceField.EFFECT_INTERVAL_TICKS, 1.0)
                .value(BalanceField.WITHER_DURATION_TICKS, 120.0)
                .value(BalanceField.EFFECT_AMPLIFIER, 1.0)
                .value(BalanceField.BLOCK_RADIUS, 6.0 * 2.0)
                .value(BalanceField.DEMOLITION, 50.0)
                .value(BalanceField.COLUMN_DELAY_TICKS, 2.0)
                .value(BalanceField.STRIP_WIDTH, 40.0 / 2.0)
                .value(BalanceField.STRIP_LENGTH, 0.0)
                .value(BalanceField.JITTER_RADIUS, 0.0)
                .value(BalanceField.FALL_SPEED, 3.2)
                .value(BalanceField.SPAWN_HEIGHT, 64.0)
                .value(BalanceField.HIT_RADIUS, 1.5)
                .value(BalanceField.MAX_FLIGHT_TICKS, 100.0)
                .list(BalanceListField.COLUMN_POSITIONS, -1.0, -0.5, 0.0, 0.5, 1.0)
                .list(BalanceListField.ROW_POSITIONS, 0.0)
                .build());
        // Six rockets in salvos of 2 with 3 ticks between shots, and three columns by two rows
        // also give 6 positions. Area damage is 75 / 1.5 = 50 over a radius of 6 / 1.2 = 5, with
        // falloff starting at 4 / 2.5 = 1.6 and a minimum area damage of 0. The search radius is
        // 30 * 0.8 = 24.
        values.put(StratagemType.EAGLE_110_ROCKET_PODS, eagle(5 * 60, 68, 3)
                .value(BalanceField.DIRECT_DAMAGE, 100.0)
                .value(BalanceField.AREA_DAMAGE, 75.0 / 1.5)
                .value(BalanceField.MIN_AREA_DAMAGE, 0.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 7.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 4.0)
                .value(BalanceField.FALLOFF_START, 4.0 / 2.5)
                .value(BalanceField.AREA_RADIUS, 6.0 / 1.2)
                .value(BalanceField.SEARCH_RADIUS, 30.0 * 0.8)
                .value(BalanceField.TOTAL_SHOTS, 6.0)
                .value(BalanceField.SHOTS_PER_SALVO, 2.0)
                .value(BalanceField.SHOT_INTERVAL_TICKS, 3.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.SECONDARY_PROJECTILE_SPEED, 12.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 100.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.STRIP_WIDTH, 8.0)
                .value(BalanceField.STRIP_LENGTH, 2.0)
                .list(BalanceListField.COLUMN_POSITIONS, -1.0, 0.0, 1.0)
                .list(BalanceListField.ROW_POSITIONS, -1.0, 1.0)
                .build());
        // The cooldown is 80 * 60 = 4800 ticks. It holds only explosion values: 79.9 damage over a
        // radius of 7 with falloff starting at 5, explosion penetration 10 and demolition 60. It
        // has no shot count, timing or scatter fields.
        values.put(StratagemType.ORBITAL_SCORCHER_BARRAGE, common(80 * 60, 200)
                .value(BalanceField.EXPLOSION_DAMAGE, 79.9)
                .value(BalanceField.FALLOFF_START, 10.0 / 2.0)
                .value(BalanceField.EXPLOSION_RADIUS, 14.0 / 2.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 10.0)
                .value(BalanceField.DEMOLITION, 60.0)
                .build());
        // The cooldown is 100 * 60 = 6000 ticks, with a 320-tick deploy and 20 health. The pod's
        // fall deals 333 and its landing deals 417, both at penetration 10, and the inner and
        // outer landing radii are both 0.5.
        values.put(StratagemType.PAYLOAD_SOLO_SILO, common(100 * 60, 320)
                .value(BalanceField.DEPLOYABLE_HEALTH, 20.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.HELLPOD_FALL_DAMAGE, 333.0)
                .value(BalanceField.HELLPOD_FALL_PENETRATION_LEVEL, 10.0)
                .value(BalanceField.HELLPOD_LANDING_DAMAGE, 417.0)
                .value(BalanceField.HELLPOD_LANDING_INNER_RADIUS, 1.0 / 2.0)
                .value(BalanceField.HELLPOD_LANDING_OUTER_RADIUS, 1.0 / 2.0)
                .value(BalanceField.HELLPOD_LANDING_PENETRATION_LEVEL, 10.0)
                .build());
        // Uses the silo's hellpod fall and landing values with common(600, 200). It has no
        // DEPLOYABLE_HEALTH entry and adds a nuclear explosion penetration level of 10.
        values.put(StratagemType.NUX_223HELLBOMB, common(10 * 60, 200)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 3.0)
                .value(BalanceField.HELLPOD_FALL_DAMAGE, 333.0)
                .value(BalanceField.HELLPOD_FALL_PENETRATION_LEVEL, 10.0)
                .value(BalanceField.HELLPOD_LANDING_DAMAGE, 417.0)
                .value(BalanceField.HELLPOD_LANDING_INNER_RADIUS, 1.0 / 2.0)
                .value(BalanceField.HELLPOD_LANDING_OUTER_RADIUS, 1.0 / 2.0)
                .value(BalanceField.HELLPOD_LANDING_PENETRATION_LEVEL, 10.0)
                .value(BalanceField.NUCLEAR_EXPLOSION_PENETRATION_LEVEL, 10.0)
                .build());
        // Holds only a 16 * 20 = 320-tick cooldown and a 120-tick deploy. Per-round stats live in
        // seafArtilleryRounds, not in this table.
        values.put(StratagemType.SEAF_ARTILLERY, common(16 * 20, 120)
                .build());
        // Every support weapon drop from here to the end shares spawn height 80, fall speed 3, a
        // 200-tick flight cap and 33 health. Most use common(9120, 95).
        values.put(StratagemType.M105_STALWART, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.APW1, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.LAS98, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.GR8, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        // Differs from the other support drops only in its shorter 2660-tick cooldown.
        values.put(StratagemType.EAT411, common(2660, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.AC7, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.GL21, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        // Differs from the other support drops in its 1330-tick cooldown and 75-tick deploy.
        values.put(StratagemType.MGX42, common(1330, 75)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.S11, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.RAILGUN, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.PLAS45, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.QUASAR, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.M206, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.M1000, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        values.put(StratagemType.RL77, common(9120, 95)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 33.0)
                .build());
        // Runs during class initialisation. EnumMap keys are distinct constants, so a size equal
        // to the enum's constant count proves that every StratagemType has an entry, and any
        // shortfall stops class loading.
        if (values.size() != StratagemType.values().length) {
            throw new IllegalStateException("Missing stratagem balance defaults");
        }
        // Freezes the table into an unmodifiable map that rejects nulls. This is the instance that
        // get and all hand out.
        return Map.copyOf(values);
    }

    /**
     * Starting builder for every entry that sets no cooldown or deploy of its own. Sentries,
     * emplacements and EAGLE_REARM call StratagemBalance.builder() directly and skip it.
     */
    private static StratagemBalance.Builder common(int cooldownTicks, int deployTicks) {
        return StratagemBalance.builder()
                .value(BalanceField.COOLDOWN_TICKS, cooldownTicks)
                .value(BalanceField.DEPLOY_TICKS, deployTicks);
    }

    /**
     * Wraps common(40 * 60 = 2400, 128) with the drop and mine-placement fields shared by all four
     * minefields. The area argument is divided by 6 before it is stored, for example 700 → 116.67.
     * fall is stored as FALLOFF_START, fly as AREA_RADIUS, pen as EXPLOSION_PENETRATION_LEVEL, and
     * demo as DEMOLITION.
     */
    private static StratagemBalance.Builder minefield(int shots, int salvo, double area, double fall, double fly, int pen, int demo) {
        return common(40 * 60, 128)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.FALL_SPEED, 3.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 200.0)
                .value(BalanceField.DEPLOYABLE_HEALTH, 250.0 / 6.0)
                .value(BalanceField.TOTAL_SHOTS, shots)
                .value(BalanceField.SHOTS_PER_SALVO, salvo)
                .value(BalanceField.SALVO_GAP_TICKS, 10.0)
                .value(BalanceField.MINE_ARM_TICKS, 10.0)
                .value(BalanceField.MINE_MIN_DISTANCE, 2.0)
                .value(BalanceField.MINE_MAX_DISTANCE, 20.0)
                .value(BalanceField.GRAVITY, 0.04)
                .value(BalanceField.SECONDARY_MAX_FLIGHT_TICKS, 400.0)
                .value(BalanceField.AREA_DAMAGE, area / 6.0)
                .value(BalanceField.FALLOFF_START, fall)
                .value(BalanceField.AREA_RADIUS, fly)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, pen)
                .value(BalanceField.DEMOLITION, demo);
    }

    /**
     * Adds MAX_USES to common. For example, eagle(300, 69, 1) gives the 500kg bomb a single use,
     * and the strafing gun's maxUses argument gives it 4.
     */
    private static StratagemBalance.Builder eagle(int cooldownTicks, int deployTicks, int maxUses) {
        return common(cooldownTicks, deployTicks)
                .value(BalanceField.MAX_USES, maxUses);
    }

    /**
     * Unlike the other helpers, this returns a finished StratagemBalance rather than a builder, so
     * a caller adds fields through toBuilder. Its fixed values are 666 direct damage, 250 area
     * damage, radii of 15, falloff starting at 4 and penetration 8 and 6, the same literals
     * ORBITAL_WALKING_BARRAGE repeats. The arguments set only cooldown, deploy, scatter and shot
     * timing.
     */
    private static StratagemBalance heShell(int cooldown, int deploy, double scatter, int total, int salvo,
                                            int interval, int gap) {
        return common(cooldown, deploy)
                .value(BalanceField.DIRECT_DAMAGE, 666.0)
                .value(BalanceField.AREA_DAMAGE, 750.0 / 3.0)
                .value(BalanceField.MIN_AREA_DAMAGE, 2.0)
                .value(BalanceField.BALLISTIC_PENETRATION_LEVEL, 8.0)
                .value(BalanceField.EXPLOSION_PENETRATION_LEVEL, 6.0)
                .value(BalanceField.FALLOFF_START, 40.0 / 10.0)
                .value(BalanceField.AREA_RADIUS, 30.0 / 2.0)
                .value(BalanceField.EXPLOSION_RADIUS, 30.0 / 2.0)
                .value(BalanceField.SCATTER_RADIUS, scatter)
                .value(BalanceField.TOTAL_SHOTS, total)
                .value(BalanceField.SHOTS_PER_SALVO, salvo)
                .value(BalanceField.SHOT_INTERVAL_TICKS, interval)
                .value(BalanceField.SALVO_GAP_TICKS, gap)
                .value(BalanceField.TARGET_CHANCE, 3.0 / 10.0)
                .value(BalanceField.TARGET_COUNT_RADIUS, 30.0 / 2.0)
                .value(BalanceField.TARGET_SCAN_STEP, 24.0 / 2.0)
                .value(BalanceField.TARGET_VERTICAL_BELOW, 20.0)
                .value(BalanceField.TARGET_VERTICAL_ABOVE, 40.0)
                .value(BalanceField.PROJECTILE_SPEED, 8.0)
                .value(BalanceField.MAX_FLIGHT_TICKS, 80.0)
                .value(BalanceField.SPAWN_HEIGHT, 80.0)
                .value(BalanceField.DEMOLITION, 50.0)
                .build();
    }
}
