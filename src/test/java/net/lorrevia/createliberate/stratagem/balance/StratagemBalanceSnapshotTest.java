/*
 * Checks how stratagem balance values taken from the common config are corrected. Out-of-range
 * values are held to their bounds, fields that break a relation with another field are fixed, and
 * oversized attack lists are replaced by the defaults. A config file written before the host
 * starts feeds the snapshot the server builds at start. The other tests change Config.INSTANCE
 * directly and build their own snapshot with fromConfig. After each test, every value and list of
 * every stratagem type is set back to its default, so one case's edits do not reach the next.
 */
package net.lorrevia.createliberate.stratagem.balance;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.lorrevia.createliberate.config.Config;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class StratagemBalanceSnapshotTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() throws Exception {
        Path common = dir.resolve("config/createliberate-common.toml");
        Files.createDirectories(common.getParent());
        // The version line carries the current Config.CONFIG_VERSION. The stratagem entries are
        // the out-of-range and mismatched values the first test expects to find corrected.
        Files.writeString(common, "[config_version]\nversion = " + Config.CONFIG_VERSION + "\n"
                + "[stratagems.orbital_120mm_he_barrage]\narea_radius = 1000.0\nfalloff_start = 5.0\n"
                + "[stratagems.hellbomb]\ninner_radius = 30.0\ndemolition = 40\n");
        host = ExampleHost.start(dir);
    }

    @AfterEach
    void restoreDefaults() {
        for (StratagemType type : StratagemType.values()) {
            Config.INSTANCE.values(type).values().forEach(value -> set(value, value.getDefault()));
            Config.INSTANCE.lists(type).values().forEach(value -> set(value, value.getDefault()));
        }
    }

    /**
     * ConfigValue<?> accepts no argument to set, so it is cast to ConfigValue<Object>, and the
     * caller must pass a value of the field's real type.
     */
    @SuppressWarnings("unchecked")
    private static void set(ForgeConfigSpec.ConfigValue<?> value, Object raw) {
        ((ForgeConfigSpec.ConfigValue<Object>) value).set(raw);
    }

    @Test
    void serverStartBuildsTheSnapshotWithOutOfRangeValuesAtTheirBoundsAndBrokenRelationsAtTheirDefaults() {
        StratagemBalance he120 = StratagemBalanceManager.get(host.server).get(StratagemType.ORBITAL_120MM_HE_BARRAGE);
        // 1000.0 is above the allowed range and comes back as its upper bound, 256.0.
        assertEquals(256.0, he120.value(BalanceField.AREA_RADIUS));
        assertEquals(5.0, he120.value(BalanceField.FALLOFF_START));
        // outer radius below inner radius resets both; demolition in range is kept
        assertEquals(new HellbombBalance(17, 25, 2_000F, 75, 200, 58F, 40), StratagemBalanceManager.getHellbomb(host.server));
    }

    @ParameterizedTest
    @CsvSource({
            "orbital_120mm_he_barrage, SHOTS_PER_SALVO, 20, orbital_120mm_he_barrage, 3",
            "orbital_120mm_he_barrage, FALLOFF_START, 12.0, orbital_120mm_he_barrage, 3.3",
            "orbital_120mm_he_barrage, MIN_AREA_DAMAGE, 300.0, orbital_120mm_he_barrage, 2.0",
            "orbital_airburst_strike, SUBPROJECTILE_COUNT, 200, orbital_airburst_strike, 64",
            "eagle_airstrike, COLUMN_DELAY_TICKS, 9, eagle_airstrike, 5",
            "orbital_380mm_he_barrage, AREA_RADIUS, 20.0, orbital_precision, 20.0"})
    void relationChecksCorrectTheDependentField(String typeId, BalanceField field, String configured, String checkedId, double expected) {
        // The CSV text is parsed as an Integer or a Double to match the field's kind, so set gets
        // the type the config value holds.
        StratagemType type = StratagemType.byId(typeId);
        set(Config.INSTANCE.values(type).get(field), field.kind() == BalanceField.Kind.INTEGER
                ? (Object) Integer.valueOf(configured) : (Object) Double.valueOf(configured));
        StratagemBalanceSnapshot snapshot = StratagemBalanceSnapshot.fromConfig(Config.INSTANCE);
        // The checked type may differ from the configured one. In the last row,
        // orbital_380mm_he_barrage's AREA_RADIUS is set and orbital_precision's is read.
        assertEquals(expected, snapshot.get(StratagemType.byId(checkedId)).value(field));
    }

    @Test
    void anAttackArrayOverFiveHundredTwelvePositionsFallsBackToTheDefaultLists() {
        StratagemType walking = StratagemType.ORBITAL_WALKING_BARRAGE;
        set(Config.INSTANCE.lists(walking).get(BalanceListField.COLUMN_POSITIONS), Collections.nCopies(100, 0.5));
        List<Double> columns = StratagemBalanceSnapshot.fromConfig(Config.INSTANCE).get(walking).list(BalanceListField.COLUMN_POSITIONS);
        assertEquals(StratagemBalanceDefaults.get(walking).list(BalanceListField.COLUMN_POSITIONS), columns);
    }
}
