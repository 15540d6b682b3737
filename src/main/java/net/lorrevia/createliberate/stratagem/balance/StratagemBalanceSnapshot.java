/*
 * Builds one immutable balance state for every stratagem type and every SEAF artillery round type,
 * plus terrain destruction toggles and supply use limits and starting counts. fromConfig starts
 * each type from its defaults and overlays only the configured values that pass their own checks.
 * It then runs cross-field relationship checks and eagle timing limits, and copies the 380mm HE
 * barrage's damage and area values onto orbital precision. The other factories fill any part they
 * are not given from defaults. Every map is copied into an immutable form in the constructor, so a
 * snapshot can be read freely once built.
 */
package net.lorrevia.createliberate.stratagem.balance;

import com.mojang.logging.LogUtils;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.lorrevia.createliberate.config.Config;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.Logger;

/**
 * Validated balance state covering every stratagem type and every SEAF artillery round type,
 * together with terrain destruction toggles and supply use limits and seeds.
 */
public final class StratagemBalanceSnapshot {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Holds exactly one balance per stratagem type; the constructor rejects a map that leaves any
     * type out.
     */
    private final Map<StratagemType, StratagemBalance> values;
    /**
     * Only orbital scorcher barrage has an entry; any other type reads as enabled through
     * isTerrainDestructionEnabled.
     */
    private final Map<StratagemType, Boolean> terrainDestructionEnabled;
    /**
     * Only the hellbomb and orbital laser have entries; every other type reads as 0 through
     * supplyUsesLimit.
     */
    private final Map<StratagemType, Integer> supplyUsesLimits;
    private final Map<StratagemType, Integer> supplyUsesSeeds;
    private final Map<SeafArtilleryRoundType, SeafArtilleryRoundBalance> seafRounds;

    /**
     * Map.copyOf rejects null keys or values with a NullPointerException. Because the keys are
     * enum constants, a size equal to the enum's length means every constant is present. Only the
     * stratagem and round maps are checked for coverage; the terrain and supply maps may hold any
     * subset.
     */
    private StratagemBalanceSnapshot(
            final Map<StratagemType, StratagemBalance> values,
            final Map<StratagemType, Boolean> terrainDestructionEnabled,
            final Map<StratagemType, Integer> supplyUsesLimits,
            final Map<StratagemType, Integer> supplyUsesSeeds,
            final Map<SeafArtilleryRoundType, SeafArtilleryRoundBalance> seafRounds
    ) {
        this.values = Map.copyOf(values);
        this.terrainDestructionEnabled = Map.copyOf(terrainDestructionEnabled);
        this.supplyUsesLimits = Map.copyOf(supplyUsesLimits);
        this.supplyUsesSeeds = Map.copyOf(supplyUsesSeeds);
        this.seafRounds = Map.copyOf(seafRounds);
        if (this.values.size() != StratagemType.values().length) {
            throw new IllegalArgumentException("Balance snapshot does not cover the complete stratagem catalog");
        }
        if (this.seafRounds.size() != SeafArtilleryRoundType.values().length) {
            throw new IllegalArgumentException("Round balance snapshot is incomplete");
        }
    }

    /**
     * Uses only built-in defaults, with no config read.
     */
    public static StratagemBalanceSnapshot defaults() {
        return new StratagemBalanceSnapshot(
                StratagemBalanceDefaults.all(),
                defaultTerrainDestruction(),
                defaultSupplyLimits(),
                defaultSupplySeeds(),
                StratagemBalanceDefaults.seafArtilleryRounds()
        );
    }

    /**
     * Copies the current Forge values and applies gameplay relationship constraints once.
     */
    public static StratagemBalanceSnapshot fromConfig(final Config config) {
        // Each type starts from its default builder, so a field with no config entry, or an
        // invalid one, keeps its default value.
        final EnumMap<StratagemType, StratagemBalance> resolved = new EnumMap<>(StratagemType.class);
        for (final StratagemType type : StratagemType.values()) {
            final StratagemBalance defaults = StratagemBalanceDefaults.get(type);
            final StratagemBalance.Builder builder = defaults.toBuilder();
            for (final Map.Entry<BalanceField, ForgeConfigSpec.ConfigValue<? extends Number>> entry
                    : config.values(type).entrySet()) {
                final BalanceField field = entry.getKey();
                // Whole-number config values are widened to double here and checked against the
                // field's own rule before they replace the default.
                final double configured = entry.getValue().get().doubleValue();
                if (field.isValid(configured)) {
                    builder.value(field, configured);
                } else {
                    warnFallback(type, field.configName(), configured, defaults.value(field));
                }
            }
            for (final Map.Entry<BalanceListField, ForgeConfigSpec.ConfigValue<List<? extends Double>>> entry
                    : config.lists(type).entrySet()) {
                // The list is converted to doubles before validation, so isValidList sees the same
                // values the builder would store.
                final List<Double> configured = entry.getValue().get().stream()
                        .map(Number::doubleValue)
                        .toList();
                if (isValidList(configured)) {
                    builder.list(entry.getKey(), configured);
                } else {
                    LOGGER.warn("Invalid stratagem balance {}.{}={}; using default {}",
                            type.getId(), entry.getKey().configName(), configured, defaults.list(entry.getKey()));
                }
            }
            // Relationship checks run per type against that type's defaults, after single-field
            // validation has already filled in any rejected fields.
            resolved.put(type, validateRelationships(type, builder.build(), defaults));
        }
        // Orbital precision takes its damage and area fields from the resolved 380mm HE barrage.
        final StratagemBalance precision = resolved.get(StratagemType.ORBITAL_PRECISION);
        final StratagemBalance he380 = resolved.get(StratagemType.ORBITAL_380MM_HE_BARRAGE);
        resolved.put(StratagemType.ORBITAL_PRECISION, precision.toBuilder()
                .copyFields(he380, BalanceComponent.DAMAGE)
                .value(BalanceField.AREA_RADIUS, he380.value(BalanceField.AREA_RADIUS))
                .value(BalanceField.EXPLOSION_RADIUS, he380.value(BalanceField.EXPLOSION_RADIUS))
                .value(BalanceField.FALLOFF_START, he380.value(BalanceField.FALLOFF_START))
                .value(BalanceField.PROJECTILE_SPEED, he380.value(BalanceField.PROJECTILE_SPEED))
                .value(BalanceField.MAX_FLIGHT_TICKS, he380.value(BalanceField.MAX_FLIGHT_TICKS))
                .build());
        final EnumMap<SeafArtilleryRoundType, SeafArtilleryRoundBalance> rounds = new EnumMap<>(SeafArtilleryRoundType.class);
        for (final SeafArtilleryRoundType type : SeafArtilleryRoundType.values()) {
            final SeafArtilleryRoundBalance defaults = StratagemBalanceDefaults.seafArtilleryRounds().get(type);
            // The defaults' values are copied into a fresh map, so overriding a field here leaves
            // the shared default round balance untouched.
            final EnumMap<SeafArtilleryRoundField, Double> values = new EnumMap<>(defaults.values());
            for (final Map.Entry<SeafArtilleryRoundField, ForgeConfigSpec.ConfigValue<? extends Number>> entry
                    : config.seafRoundValues(type).entrySet()) {
                final SeafArtilleryRoundField field = entry.getKey();
                final double configured = entry.getValue().get().doubleValue();
                if (field.isValid(configured)) {
                    values.put(field, configured);
                } else {
                    LOGGER.warn("Invalid SEAF round balance {}.{}={}; using default {}",
                            type.id(), field.configName(), configured, defaults.value(field));
                }
            }
            // A rejected round field keeps the default value that was already in the copied map.
            rounds.put(type, new SeafArtilleryRoundBalance(values));
        }
        return new StratagemBalanceSnapshot(
                resolved,
                terrainDestruction(config),
                supplyLimits(config),
                supplySeeds(config),
                rounds
        );
    }

    /**
     * Creates a snapshot from already-resolved values, using default terrain, supply and round values.
     */
    public static StratagemBalanceSnapshot of(final Map<StratagemType, StratagemBalance> values) {
        return new StratagemBalanceSnapshot(
                values,
                defaultTerrainDestruction(),
                defaultSupplyLimits(),
                defaultSupplySeeds(),
                StratagemBalanceDefaults.seafArtilleryRounds()
        );
    }

    /**
     * Creates a snapshot from already-resolved stratagem and round values, using default terrain and
     * supply values.
     */
    public static StratagemBalanceSnapshot of(
            final Map<StratagemType, StratagemBalance> values,
            final Map<SeafArtilleryRoundType, SeafArtilleryRoundBalance> rounds
    ) {
        return new StratagemBalanceSnapshot(values, defaultTerrainDestruction(), defaultSupplyLimits(),
                defaultSupplySeeds(), rounds);
    }

    /**
     * After the constructor's coverage check, this lookup can only miss when the argument is not a
     * catalog entry.
     */
    public StratagemBalance get(final StratagemType type) {
        final StratagemBalance balance = this.values.get(type);
        if (balance == null) {
            throw new IllegalArgumentException("Unknown stratagem balance: " + type);
        }
        return balance;
    }

    public Map<StratagemType, StratagemBalance> values() {
        return this.values;
    }

    /**
     * A missing entry means destruction is on, so only the scorcher barrage can ever be switched
     * off.
     */
    public boolean isTerrainDestructionEnabled(final StratagemType type) {
        return this.terrainDestructionEnabled.getOrDefault(type, true);
    }

    public SeafArtilleryRoundBalance seafRound(final SeafArtilleryRoundType type) {
        return this.seafRounds.get(type);
    }

    public Map<SeafArtilleryRoundType, SeafArtilleryRoundBalance> seafRounds() {
        return this.seafRounds;
    }

    /**
     * A return of 0 means the type has no entry in this snapshot.
     */
    public int supplyUsesLimit(final StratagemType type) {
        return this.supplyUsesLimits.getOrDefault(type, 0);
    }

    public int supplyUsesSeed(final StratagemType type) {
        return this.supplyUsesSeeds.getOrDefault(type, 0);
    }

    private static Map<StratagemType, Boolean> terrainDestruction(final Config config) {
        return Map.of(
                StratagemType.ORBITAL_SCORCHER_BARRAGE,
                config.terrainDestructionEnabled(StratagemType.ORBITAL_SCORCHER_BARRAGE)
        );
    }

    private static Map<StratagemType, Boolean> defaultTerrainDestruction() {
        return Map.of(StratagemType.ORBITAL_SCORCHER_BARRAGE, true);
    }

    /**
     * The two limits are read straight from config without a range check here.
     */
    private static Map<StratagemType, Integer> supplyLimits(final Config config) {
        return Map.of(
                StratagemType.NUX_223HELLBOMB, config.sesSupplyNuxHellbombMaxUses().get(),
                StratagemType.ORBITAL_LASER, config.sesSupplyOrbitalLaserMaxUses().get()
        );
    }

    /**
     * The hellbomb starts at 0 uses and the orbital laser starts at its full limit. For example, a
     * laser limit of 3 seeds the laser at 3 and the hellbomb at 0.
     */
    private static Map<StratagemType, Integer> supplySeeds(final Config config) {
        final Map<StratagemType, Integer> limits = supplyLimits(config);
        return Map.of(
                StratagemType.NUX_223HELLBOMB, 0,
                StratagemType.ORBITAL_LASER, limits.get(StratagemType.ORBITAL_LASER)
        );
    }

    private static Map<StratagemType, Integer> defaultSupplyLimits() {
        return Map.of(
                StratagemType.NUX_223HELLBOMB, Config.INSTANCE.sesSupplyNuxHellbombMaxUses().getDefault(),
                StratagemType.ORBITAL_LASER, Config.INSTANCE.sesSupplyOrbitalLaserMaxUses().getDefault()
        );
    }

    /**
     * Mirrors supplySeeds, using the config spec defaults instead of the live values.
     */
    private static Map<StratagemType, Integer> defaultSupplySeeds() {
        return Map.of(
                StratagemType.NUX_223HELLBOMB, 0,
                StratagemType.ORBITAL_LASER, defaultSupplyLimits().get(StratagemType.ORBITAL_LASER)
        );
    }

    /**
     * A list is accepted only with 1 to 512 entries, each finite and within [-1, 1]. For example,
     * [0.5, -1.0] passes, while [0.5, 1.2] or an empty list falls back to the default.
     */
    private static boolean isValidList(final List<Double> values) {
        return !values.isEmpty()
                && values.size() <= 512
                && values.stream().allMatch(value -> Double.isFinite(value) && value >= -1.0 && value <= 1.0);
    }

    /**
     * Every condition reads the uncorrected value, and fixes are written only to the copy builder,
     * so one correction never changes what a later check sees. Each failed relationship resets
     * only the named field to its default and logs a warning.
     */
    private static StratagemBalance validateRelationships(
            final StratagemType type,
            final StratagemBalance value,
            final StratagemBalance defaults
    ) {
        final StratagemBalance.Builder corrected = value.toBuilder();
        // For example, SHOTS_PER_SALVO 8 with TOTAL_SHOTS 4 resets the salvo size to its default,
        // while TOTAL_SHOTS 0 skips the check.
        if (value.has(BalanceField.SHOTS_PER_SALVO) && value.has(BalanceField.TOTAL_SHOTS)
                && value.intValue(BalanceField.SHOTS_PER_SALVO) > value.intValue(BalanceField.TOTAL_SHOTS)
                // A total of 0 shots is left as configured.
                && value.intValue(BalanceField.TOTAL_SHOTS) != 0) {
            fallback(type, corrected, defaults, BalanceField.SHOTS_PER_SALVO,
                    value.intValue(BalanceField.SHOTS_PER_SALVO), value.intValue(BalanceField.TOTAL_SHOTS));
        }
        // The falloff start must not exceed the area radius; only the falloff start is reset when
        // it does.
        if (value.has(BalanceField.FALLOFF_START) && value.has(BalanceField.AREA_RADIUS)
                && value.value(BalanceField.FALLOFF_START) > value.value(BalanceField.AREA_RADIUS)) {
            fallback(type, corrected, defaults, BalanceField.FALLOFF_START,
                    value.value(BalanceField.FALLOFF_START), value.value(BalanceField.AREA_RADIUS));
        }
        if (value.has(BalanceField.MIN_AREA_DAMAGE) && value.has(BalanceField.AREA_DAMAGE)
                && value.value(BalanceField.MIN_AREA_DAMAGE) > value.value(BalanceField.AREA_DAMAGE)) {
            fallback(type, corrected, defaults, BalanceField.MIN_AREA_DAMAGE,
                    value.value(BalanceField.MIN_AREA_DAMAGE), value.value(BalanceField.AREA_DAMAGE));
        }
        if (value.has(BalanceField.RANDOM_SPEED_MIN) && value.has(BalanceField.RANDOM_SPEED_MAX)
                && value.value(BalanceField.RANDOM_SPEED_MIN) > value.value(BalanceField.RANDOM_SPEED_MAX)) {
            fallback(type, corrected, defaults, BalanceField.RANDOM_SPEED_MIN,
                    value.value(BalanceField.RANDOM_SPEED_MIN), value.value(BalanceField.RANDOM_SPEED_MAX));
        }

        // An absent position list counts as a single entry, and the product is taken as a long.
        // For example, 20 columns by 30 rows gives 600, which is over 512, so both lists revert to
        // their defaults wherever the defaults define them.
        final long positions = (long) value.lists()
                .getOrDefault(BalanceListField.COLUMN_POSITIONS, List.of(0.0D)).size()
                * value.lists().getOrDefault(BalanceListField.ROW_POSITIONS, List.of(0.0D)).size();
        if (positions > 512L) {
            LOGGER.warn("Invalid stratagem balance {} attack array size {}; using default position lists",
                    type.getId(), positions);
            if (defaults.has(BalanceListField.COLUMN_POSITIONS)) {
                corrected.list(BalanceListField.COLUMN_POSITIONS, defaults.list(BalanceListField.COLUMN_POSITIONS));
            }
            if (defaults.has(BalanceListField.ROW_POSITIONS)) {
                corrected.list(BalanceListField.ROW_POSITIONS, defaults.list(BalanceListField.ROW_POSITIONS));
            }
        }
        // Total spawned projectiles are capped at 512. For example, 100 shots with 6
        // subprojectiles each is 600, so the subprojectile count is reset to its default.
        if (value.has(BalanceField.TOTAL_SHOTS) && value.has(BalanceField.SUBPROJECTILE_COUNT)) {
            final long spawned = (long) value.intValue(BalanceField.TOTAL_SHOTS)
                    * value.intValue(BalanceField.SUBPROJECTILE_COUNT);
            if (spawned > 512L) {
                fallback(type, corrected, defaults, BalanceField.SUBPROJECTILE_COUNT,
                        value.intValue(BalanceField.SUBPROJECTILE_COUNT), value.intValue(BalanceField.TOTAL_SHOTS));
            }
        }
        // This uses the position count from the configured lists, even if they were just reset
        // above. It can reset the same field again, which yields the same default with a second
        // warning.
        if (value.has(BalanceField.SUBPROJECTILE_COUNT) && positions > 0
                && positions * value.intValue(BalanceField.SUBPROJECTILE_COUNT) > 512L) {
            fallback(type, corrected, defaults, BalanceField.SUBPROJECTILE_COUNT,
                    value.intValue(BalanceField.SUBPROJECTILE_COUNT), positions);
        }
        // Eagle timing also reads the uncorrected value, so it is computed from the configured
        // column lists and shot counts.
        constrainEagleAttackTiming(type, value, corrected);
        return corrected.build();
    }

    /**
     * Only eagle types are touched. Each timing field is replaced with the value EagleAttackTiming
     * returns whenever that differs from the configured one.
     */
    private static void constrainEagleAttackTiming(
            final StratagemType type,
            final StratagemBalance value,
            final StratagemBalance.Builder corrected
    ) {
        if (!type.isEagleType()) {
            return;
        }
        if (value.has(BalanceField.COLUMN_DELAY_TICKS)) {
            // The column count uses the configured list, or 1 when there is none, to bound the
            // per-column delay.
            final int columns = value.lists().getOrDefault(BalanceListField.COLUMN_POSITIONS, List.of(0.0D)).size();
            final int configured = value.intValue(BalanceField.COLUMN_DELAY_TICKS);
            final int constrained = EagleAttackTiming.columnDelayTicks(configured, columns);
            if (configured != constrained) {
                LOGGER.warn("Eagle attack timing {}.{}={} exceeds the {}-tick window; using {}",
                        type.getId(), BalanceField.COLUMN_DELAY_TICKS.configName(), configured,
                        10, constrained);
                corrected.value(BalanceField.COLUMN_DELAY_TICKS, constrained);
            }
        }
        // Only the strafing gun and hypersonic dry ice have their duration limited here.
        if ((type == StratagemType.EAGLE_STRAFING_GUN || type == StratagemType.EAGLE_HYPERSONIC_DRY_ICE)
                && value.has(BalanceField.DURATION_TICKS)) {
            final int configured = value.intValue(BalanceField.DURATION_TICKS);
            final int constrained = EagleAttackTiming.durationTicks(configured);
            if (configured != constrained) {
                LOGGER.warn("Eagle attack timing {}.{}={} exceeds the {}-tick window; using {}",
                        type.getId(), BalanceField.DURATION_TICKS.configName(), configured,
                        10, constrained);
                corrected.value(BalanceField.DURATION_TICKS, constrained);
            }
        }
        if (type == StratagemType.EAGLE_110_ROCKET_PODS
                && value.has(BalanceField.TOTAL_SHOTS)
                && value.has(BalanceField.SHOTS_PER_SALVO)
                && value.has(BalanceField.SHOT_INTERVAL_TICKS)) {
            final int total = value.intValue(BalanceField.TOTAL_SHOTS);
            // The salvo size is at least 1 and at most the total when the total is positive. For
            // example, a total of 10 with 4 per salvo gives (10 + 3) / 4 = 3 salvos; 0 per salvo
            // becomes 1, giving 10 salvos; a total of 0 gives 0 salvos.
            int salvoSize = Math.max(1, value.intValue(BalanceField.SHOTS_PER_SALVO));
            if (total > 0) {
                salvoSize = Math.min(salvoSize, total);
            }
            final int salvos = (total + salvoSize - 1) / salvoSize;
            final int configured = value.intValue(BalanceField.SHOT_INTERVAL_TICKS);
            final int constrained = EagleAttackTiming.salvoIntervalTicks(configured, salvos);
            if (configured != constrained) {
                LOGGER.warn("Eagle attack timing {}.{}={} exceeds the {}-tick window; using {}",
                        type.getId(), BalanceField.SHOT_INTERVAL_TICKS.configName(), configured,
                        10, constrained);
                corrected.value(BalanceField.SHOT_INTERVAL_TICKS, constrained);
            }
        }
    }

    /**
     * The invalid and related values appear only in the warning; the field always receives the
     * default's value.
     */
    private static void fallback(
            final StratagemType type,
            final StratagemBalance.Builder corrected,
            final StratagemBalance defaults,
            final BalanceField field,
            final double invalid,
            final double related
    ) {
        LOGGER.warn("Invalid stratagem balance relationship {}.{}={} with related value {}; using default {}",
                type.getId(), field.configName(), invalid, related, defaults.value(field));
        corrected.value(field, defaults.value(field));
    }

    /**
     * Used when a single field fails its own check, before any relationship checks run.
     */
    private static void warnFallback(
            final StratagemType type,
            final String field,
            final double invalid,
            final double fallback
    ) {
        LOGGER.warn("Invalid stratagem balance {}.{}={}; using default {}",
                type.getId(), field, invalid, fallback);
    }
}
