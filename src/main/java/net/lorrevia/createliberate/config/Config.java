package net.lorrevia.createliberate.config;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.BalanceListField;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundField;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundType;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceDefaults;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class Config {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final int CONFIG_VERSION = 28;

    public static final Config INSTANCE;
    public static final ForgeConfigSpec SPEC;

    static {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        INSTANCE = new Config(builder);
        SPEC = builder.build();
    }

    public final ForgeConfigSpec.IntValue configVersion;

    private final EnumMap<StratagemType, EnumMap<BalanceField, ForgeConfigSpec.ConfigValue<? extends Number>>> values =
            new EnumMap<>(StratagemType.class);
    private final EnumMap<StratagemType, EnumMap<BalanceListField, ForgeConfigSpec.ConfigValue<List<? extends Double>>>> lists =
            new EnumMap<>(StratagemType.class);
    private final EnumMap<StratagemType, ForgeConfigSpec.BooleanValue> terrainDestructionEnabled =
            new EnumMap<>(StratagemType.class);

    private final EnumMap<SeafArtilleryRoundType, EnumMap<SeafArtilleryRoundField, ForgeConfigSpec.ConfigValue<? extends Number>>> seafRoundValues =
            new EnumMap<>(SeafArtilleryRoundType.class);

    private final ForgeConfigSpec.DoubleValue hellbombInnerRadius;
    private final ForgeConfigSpec.DoubleValue hellbombOuterRadius;
    private final ForgeConfigSpec.DoubleValue hellbombExplosionDamage;
    private final ForgeConfigSpec.DoubleValue hellbombCleanupRadius;
    private final ForgeConfigSpec.IntValue hellbombCleanupHeight;
    private final ForgeConfigSpec.DoubleValue hellbombMaxHealth;
    private final ForgeConfigSpec.IntValue hellbombDemolition;
    private final ForgeConfigSpec.IntValue sesSupplyNuxHellbombMaxUses;
    private final ForgeConfigSpec.IntValue sesSupplyOrbitalLaserMaxUses;
    private final ForgeConfigSpec.BooleanValue sporeCduSnowPlacementEnabled;
    private final ForgeConfigSpec.BooleanValue sporeCduFungalCleanupEnabled;

    private final ForgeConfigSpec.BooleanValue showGoetyRevelationWarning;

    private Config(final ForgeConfigSpec.Builder builder) {
        builder.comment("Configuration version. Do not edit.")
                .push("config_version");
        configVersion = builder.defineInRange("version", CONFIG_VERSION, 0, Integer.MAX_VALUE);
        builder.pop();

        builder.comment("Server-authoritative stratagem combat balance. Changes take effect after a server restart.")
                .push("stratagems");
        for (final StratagemType stratagem : StratagemType.values()) {
            final StratagemBalance defaults = StratagemBalanceDefaults.get(stratagem);
            final EnumMap<BalanceField, ForgeConfigSpec.ConfigValue<? extends Number>> typeValues =
                    new EnumMap<>(BalanceField.class);
            final EnumMap<BalanceListField, ForgeConfigSpec.ConfigValue<List<? extends Double>>> typeLists =
                    new EnumMap<>(BalanceListField.class);
            builder.push(stratagem.getId());
            defaults.values().forEach((field, defaultValue) -> {
                if (stratagem == StratagemType.ORBITAL_PRECISION
                        && StratagemBalanceDefaults.isPrecisionSharedField(field)) {
                    return;
                }
                // Support-weapon types do not expose fields marked as hidden for support weapons.
                if (stratagem.isSupportWeaponType() && field.hiddenForSupportWeapon()) {
                    return;
                }
                final String comment = "Balance field %s. Allowed range: %s to %s.".formatted(
                        field.configName(),
                        field.minimum(),
                        field.maximum()
                );
                if (field.kind() == BalanceField.Kind.INTEGER) {
                    typeValues.put(field, builder
                            .comment(comment)
                            .defineInRange(
                                    field.configName(),
                                    defaultValue.intValue(),
                                    (int) field.minimum(),
                                    (int) field.maximum()
                            ));
                } else {
                    typeValues.put(field, builder
                            .comment(comment)
                            .defineInRange(
                                    field.configName(),
                                    defaultValue.doubleValue(),
                                    field.minimum(),
                                    field.maximum()
                            ));
                }
            });
            defaults.lists().forEach((field, defaultValue) ->
                    typeLists.put(field, builder
                            .comment("Normalized positions in [-1, 1]. List length controls the row or column count.")
                            .defineListAllowEmpty(
                                    field.configName(),
                                    defaultValue,
                                    Config::isNormalizedPosition
                            )));
            if (stratagem == StratagemType.ORBITAL_SCORCHER_BARRAGE) {
                terrainDestructionEnabled.put(stratagem, builder
                        .comment("Whether Orbital Scorcher Barrage explosions may destroy terrain. Disabling this overrides the permission card's per-card mode.")
                        .define("terrain_destruction_enabled", true));
            }
            builder.pop();
            values.put(stratagem, typeValues);
            lists.put(stratagem, typeLists);
        }
        builder.push("seaf_artillery").push("rounds");
        for (final var e : StratagemBalanceDefaults.seafArtilleryRounds().entrySet()) {
            final SeafArtilleryRoundType round = e.getKey();
            final EnumMap<SeafArtilleryRoundField, ForgeConfigSpec.ConfigValue<? extends Number>> roundValues =
                    new EnumMap<>(SeafArtilleryRoundField.class);
            builder.push(round.id());
            e.getValue().values().forEach((field, value) -> {
                final String comment = "Allowed range: %s to %s.".formatted(field.minimum(), field.maximum());
                if (field.isInteger()) {
                    roundValues.put(field, builder.comment(comment)
                            .defineInRange(field.configName(), value.intValue(),
                                    (int) field.minimum(), (int) field.maximum()));
                } else {
                    roundValues.put(field, builder.comment(comment)
                            .defineInRange(field.configName(), value.doubleValue(),
                                    field.minimum(), field.maximum()));
                }
            });
            builder.pop();
            seafRoundValues.put(round, roundValues);
        }
        builder.pop().pop();

        builder.push("hellbomb");
        hellbombInnerRadius = builder.comment("Full-damage inner radius. Allowed range: 0.0 to 256.0.")
                .defineInRange("inner_radius", 17.0, 0.0, 256.0);

        hellbombOuterRadius = builder.comment("Outer damage and terrain-destruction radius. Allowed range: 0.0 to 256.0.")
                .defineInRange("outer_radius", 25.0, 0.0, 256.0);

        hellbombExplosionDamage = builder.comment("Base explosion damage. Allowed range: 0.0 to 3.4028234663852886E38.")
                .defineInRange("explosion_damage", 2000.0, 0.0, Float.MAX_VALUE);

        hellbombCleanupRadius = builder.comment("Cleanup capsule horizontal radius (bottom circle). Allowed range: 0.0 to 256.0.")
                .defineInRange("cleanup_radius", 75.0, 0.0, 256.0);

        hellbombCleanupHeight = builder.comment("Cleanup capsule height (cylinder + top hemisphere). Allowed range: 0 to 512.")
                .defineInRange("cleanup_height", 200, 0, 512);

        hellbombMaxHealth = builder.comment("Hellbomb entity durability. Allowed range: 1 to 3.4028234663852886E38.")
                .defineInRange("max_health", 58.0, 1.0, Float.MAX_VALUE);

        hellbombDemolition = builder.comment("Block demolition level: 60+ destroys obsidian, 50+ destroys fluids, 40+ destroys stone, <40 only soft blocks. Allowed range: 0 to 100.")
                .defineInRange("demolition", 60, 0, 100);
        builder.pop();

        builder.comment("SES supply-item refill limits for supply-limited stratagems (loaded into a payload rocket).")
                .push("ses_supply");
        sesSupplyNuxHellbombMaxUses = builder.comment("Max uses of NUX-223 Hellbomb per player, refilled by loading hellbomb items into a payload rocket. Allowed range: 0 to 64.")
                .defineInRange("nux_hellbomb_max_uses", 5, 0, 64);
        sesSupplyOrbitalLaserMaxUses = builder.comment("Max uses of Orbital Laser per player, refilled by loading coolant canisters into a payload rocket. Allowed range: 0 to 64.")
                .defineInRange("orbital_laser_max_uses", 3, 0, 64);
        builder.pop();

        builder.comment("Cryogenic ground effects and optional Spore CDU compatibility.")
                .push("spore_cdu");
        sporeCduSnowPlacementEnabled = builder.comment("Whether cryogenic impacts may place top snow on eligible blocks. Default: true.")
                .define("snow_placement_enabled", true);
        sporeCduFungalCleanupEnabled = builder.comment("Whether cryogenic impacts convert or remove fungal blocks, including vanilla mycelium. Default: true.")
                .define("fungal_cleanup_enabled", true);
        builder.pop();

        builder.comment("Warnings about optional mods that are not guaranteed to be compatible.")
                .push("compatibility_warnings");
        showGoetyRevelationWarning = builder.comment("If true, warn players on login when Goety: Revelation is installed.")
                .define("showGoetyRevelationWarning", true);
        builder.pop();
    }

    public Map<BalanceField, ForgeConfigSpec.ConfigValue<? extends Number>> values(final StratagemType stratagem) {
        return Map.copyOf(values.get(stratagem));
    }

    public Map<BalanceListField, ForgeConfigSpec.ConfigValue<List<? extends Double>>> lists(final StratagemType stratagem) {
        return Map.copyOf(lists.get(stratagem));
    }

    /** Whether the given stratagem's explosions may destroy terrain. Stratagems without this option default to enabled. */
    public boolean terrainDestructionEnabled(final StratagemType stratagem) {
        final ForgeConfigSpec.BooleanValue value = terrainDestructionEnabled.get(stratagem);
        return value == null || value.get();
    }

    /** The config values for one SEAF artillery round. */
    public Map<SeafArtilleryRoundField, ForgeConfigSpec.ConfigValue<? extends Number>> seafRoundValues(
            final SeafArtilleryRoundType type) {
        return Map.copyOf(seafRoundValues.get(type));
    }

    private static boolean isNormalizedPosition(final Object value) {
        if (!(value instanceof Number number)) {
            return false;
        }
        final double position = number.doubleValue();
        return Double.isFinite(position) && position >= -1.0 && position <= 1.0;
    }

    /** NUX-223 Hellbomb inner radius (blocks): full explosion damage inside this sphere. Default {@code 17.0}. */
    public ForgeConfigSpec.DoubleValue hellbombInnerRadius() { return hellbombInnerRadius; }

    /** NUX-223 Hellbomb outer radius (blocks) for damage and terrain destruction. Default {@code 25.0}. */
    public ForgeConfigSpec.DoubleValue hellbombOuterRadius() { return hellbombOuterRadius; }

    /** Base explosion damage of the NUX-223 Hellbomb blast. Default {@code 2000.0}. */
    public ForgeConfigSpec.DoubleValue hellbombExplosionDamage() { return hellbombExplosionDamage; }

    /** NUX-223 Hellbomb cleanup-capsule horizontal radius (blocks). Default {@code 75.0}. */
    public ForgeConfigSpec.DoubleValue hellbombCleanupRadius() { return hellbombCleanupRadius; }

    /** NUX-223 Hellbomb cleanup capsule height (blocks): cylinder body plus a hemispherical top. Default {@code 200}. */
    public ForgeConfigSpec.IntValue hellbombCleanupHeight() { return hellbombCleanupHeight; }

    /** Hellbomb entity durability. Default {@code 58.0}. */
    public ForgeConfigSpec.DoubleValue hellbombMaxHealth() { return hellbombMaxHealth; }

    /**
     * Demolition level for the Hellbomb explosion: 60+ destroys obsidian, 50+ fluids, 40+ stone.
     * Default {@code 60}.
     */
    public ForgeConfigSpec.IntValue hellbombDemolition() { return hellbombDemolition; }

    /** Max uses of NUX-223 Hellbomb per player, refilled via SES supply. Default {@code 5}. */
    public ForgeConfigSpec.IntValue sesSupplyNuxHellbombMaxUses() { return sesSupplyNuxHellbombMaxUses; }

    /** Max uses of Orbital Laser per player, refilled via SES supply. Default {@code 3}. */
    public ForgeConfigSpec.IntValue sesSupplyOrbitalLaserMaxUses() { return sesSupplyOrbitalLaserMaxUses; }

    /** Whether cryogenic impacts may place top snow. */
    public ForgeConfigSpec.BooleanValue sporeCduSnowPlacementEnabled() { return sporeCduSnowPlacementEnabled; }

    /** Whether cryogenic impacts may handle fungal cleanup, including mycelium. */
    public ForgeConfigSpec.BooleanValue sporeCduFungalCleanupEnabled() { return sporeCduFungalCleanupEnabled; }

    /** Whether a log-on warning should fire when Goety: Revelation is detected. */
    public ForgeConfigSpec.BooleanValue showGoetyRevelationWarning() { return showGoetyRevelationWarning; }

    public static void validateAndRefreshIfStale() {
        final Path configFile = FMLPaths.CONFIGDIR.get().resolve("createliberate-common.toml");
        if (!Files.exists(configFile)) {
            return;
        }
        final int fileVersion = readConfigFileVersion(configFile);
        if (fileVersion >= CONFIG_VERSION) {
            return;
        }
        try {
            final Path oldFile = configFile.resolveSibling("createliberate-common.toml.old");
            Files.move(configFile, oldFile, StandardCopyOption.REPLACE_EXISTING);
            LOGGER.warn("[NetherDivers] Common config is out of date (version {} < {}). Renamed it to {} and regenerating defaults.",
                    fileVersion, CONFIG_VERSION, oldFile.getFileName());
        } catch (final IOException exception) {
            LOGGER.warn("[NetherDivers] Failed to rename stale common config: {}", configFile, exception);
        }
    }

    private static int readConfigFileVersion(final Path configFile) {
        try (final FileConfig config = FileConfig.of(configFile)) {
            config.load();
            final Integer rawValue = config.getInt("config_version.version");
            return rawValue != null ? rawValue : 0;
        } catch (final Exception exception) {
            LOGGER.warn("[NetherDivers] Failed to read common config version, treating it as stale: {}", configFile, exception);
            return 0;
        }
    }
}
