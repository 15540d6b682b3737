package net.lorrevia.createliberate.config;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class ClientConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final int CONFIG_VERSION = 1;
    public static final ClientConfig INSTANCE;
    public static final ForgeConfigSpec SPEC;

    static {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        INSTANCE = new ClientConfig(builder);
        SPEC = builder.build();
    }

    public final ForgeConfigSpec.IntValue configVersion;
    public final ForgeConfigSpec.BooleanValue showDamage;
    public final ForgeConfigSpec.BooleanValue showRange;
    public final ForgeConfigSpec.BooleanValue showAttack;
    public final ForgeConfigSpec.BooleanValue showProjectile;
    public final ForgeConfigSpec.BooleanValue showEffect;
    public final ForgeConfigSpec.BooleanValue balanceTooltipHintShown;
    public final ForgeConfigSpec.DoubleValue panelScale;
    public final ForgeConfigSpec.DoubleValue labelScale;

    private ClientConfig(final ForgeConfigSpec.Builder builder) {
        builder.comment("Configuration version. Do not edit.")
                .push("config_version");
        configVersion = builder.defineInRange("version", CONFIG_VERSION, 0, Integer.MAX_VALUE);
        builder.pop();

        builder.comment("Stratagem balance tooltip display preferences.")
                .push("balance_tooltip");
        showDamage = builder.define("show_damage", true);
        showRange = builder.define("show_range", false);
        showAttack = builder.define("show_attack_timing", true);
        showProjectile = builder.define("show_projectile", false);
        showEffect = builder.define("show_area_effect", false);
        balanceTooltipHintShown = builder.comment("Set to false to show the one-time balance tooltip configuration hint again.")
                .define("hint_shown", false);
        builder.pop();

        builder.comment("Stratagem terminal UI scale preferences.")
                .push("ui_scale");
        panelScale = builder.comment("Scale of the stratagem input panel and its header (0.25 - 4.0).")
                .defineInRange("panel_scale", 1.0, 0.25, 4.0);
        labelScale = builder.comment("Scale of the in-world stratagem beacon label box (0.25 - 4.0). Default 0.8 = 80% of the original size.")
                .defineInRange("label_scale", 0.8, 0.25, 4.0);
        builder.pop();
    }

    /**
     * Latest terminal scale, refreshed from {@link #SPEC} on load/reload. {@code volatile} so a
     * config-reload on the client thread is visible to the (potential) render thread.
     */
    private static volatile float cachedPanelScale = 1.0f;
    /** Latest beacon-label scale, refreshed from {@link #SPEC} on load/reload. */
    private static volatile float cachedLabelScale = 0.8f;

    /** Returns the panel-scale multiplier (0.25 - 4.0). Refreshed via {@link #refreshScaleCache}. */
    public static float getPanelScale() {
        return cachedPanelScale;
    }

    /** Returns the in-world beacon-label-box scale multiplier (0.25 - 4.0). */
    public static float getLabelScale() {
        return cachedLabelScale;
    }

    /**
     * Saves the CURRENT value of every entry in {@link #SPEC} to the on-disk TOML file, and syncs
     * the in-world UI render caches with it.
     */
    public static void saveSpec() {
        SPEC.save();
        refreshScaleCache();
    }

    private static void refreshScaleCache() {
        cachedPanelScale = INSTANCE.panelScale.get().floatValue();
        cachedLabelScale = INSTANCE.labelScale.get().floatValue();
    }

    public static void validateAndRefreshIfStale() {
        final Path configFile = FMLPaths.CONFIGDIR.get().resolve("createliberate-client.toml");
        if (!Files.exists(configFile)) {
            return;
        }
        final int fileVersion = readConfigFileVersion(configFile);
        if (fileVersion >= CONFIG_VERSION) {
            return;
        }
        try {
            final Path oldFile = configFile.resolveSibling("createliberate-client.toml.old");
            Files.move(configFile, oldFile, StandardCopyOption.REPLACE_EXISTING);
            LOGGER.warn("[NetherDivers] Client config is out of date (version {} < {}). Renamed it to {} and regenerating defaults.",
                    fileVersion, CONFIG_VERSION, oldFile.getFileName());
        } catch (final IOException exception) {
            LOGGER.warn("[NetherDivers] Failed to rename stale client config: {}", configFile, exception);
        }
    }

    private static int readConfigFileVersion(final Path configFile) {
        try (final FileConfig config = FileConfig.of(configFile)) {
            config.load();
            final Integer rawValue = config.getInt("config_version.version");
            return rawValue != null ? rawValue : 0;
        } catch (final Exception exception) {
            LOGGER.warn("[NetherDivers] Failed to read client config version, treating it as stale: {}", configFile, exception);
            return 0;
        }
    }

    @Mod.EventBusSubscriber(modid = "createliberate", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ClientConfigEventHandler {
        private ClientConfigEventHandler() {}

        @SubscribeEvent
        public static void onConfigLoad(final ModConfigEvent.Loading event) {
            if (event.getConfig().getSpec() == SPEC) {
                refreshScaleCache();
            }
        }

        @SubscribeEvent
        public static void onConfigReload(final ModConfigEvent.Reloading event) {
            if (event.getConfig().getSpec() == SPEC) {
                refreshScaleCache();
            }
        }
    }
}
