/*
 * Writes a stale common config and an out-of-range client config into a temp directory before
 * starting the host, then checks what loading did with them. The ordered first test must run
 * before the parameterized one, which overwrites the common file and calls the stale check
 * directly. Each parameterized case removes any .old file, writes its text and expects either a
 * rename to .old or the file left in place.
 */
package net.lorrevia.createliberate.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.lorrevia.createliberate.example.ExampleHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// The stale file is checked first: the version cases below rewrite it.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigTest {
    @TempDir static Path dir;
    static Path common;

    @BeforeAll
    static void start() throws Exception {
        common = dir.resolve("config/createliberate-common.toml");
        Files.createDirectories(common.getParent());
        // Version 27 is one below the current 28, so the file counts as stale; inner_radius 3.0 is
        // what the test later looks for in the .old copy.
        Files.writeString(common, "[config_version]\nversion = 27\n[stratagems.hellbomb]\ninner_radius = 3.0\n");
        Files.writeString(dir.resolve("config/createliberate-client.toml"),
                "[config_version]\nversion = 1\n[ui_scale]\npanel_scale = 10\nlabel_scale = 0.1\n");
        // The host is not kept; only its config loading during startup matters here.
        ExampleHost.start(dir);
    }

    @Test
    @Order(1)
    void staleCommonFileIsRenamedOldAndRewrittenWithDefaults() throws Exception {
        assertTrue(Files.readString(dir.resolve("config/createliberate-common.toml.old")).contains("inner_radius = 3.0"));
        String rewritten = Files.readString(common);
        // The rewritten file carries the current version and the default inner radius 17.0, and
        // the live config reads 17.0 too.
        assertTrue(rewritten.contains("version = 28") && rewritten.contains("inner_radius = 17.0"), rewritten);
        assertEquals(17.0, Config.INSTANCE.hellbombInnerRadius().get());
    }

    /** Out of range goes to the nearest bound; the balance hint, once shown at login, is saved at once. */
    @Test
    void clientFileIsCorrectedToTheBoundsAndSavesTheHintAsSoonAsItIsShown() throws Exception {
        assertEquals(4.0, ClientConfig.INSTANCE.panelScale.get());
        assertEquals(0.25, ClientConfig.INSTANCE.labelScale.get());
        String file = Files.readString(dir.resolve("config/createliberate-client.toml"));
        assertTrue(file.contains("panel_scale = 4.0") && file.contains("label_scale = 0.25") && file.contains("hint_shown = true"), file);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "'[config_version]\nversion = 28\n'|false",
            "'[config_version]\nversion = 1\n'|true",
            "'[stratagems.hellbomb]\ninner_radius = 3.0\n'|true",
            "'not = [toml'|true"})
    void onlyAFileOlderThanTheCurrentVersionOrUnreadableIsRenamed(String text, boolean renamed) throws Exception {
        // Deleting any earlier .old first means its presence afterward comes from this call alone.
        Path old = common.resolveSibling("createliberate-common.toml.old");
        Files.deleteIfExists(old);
        Files.writeString(common, text);
        Config.validateAndRefreshIfStale();
        // Exactly one of the two paths exists afterward: a stale or unreadable file ends up only
        // as .old, while a current one stays put.
        assertEquals(renamed, Files.exists(old));
        assertEquals(!renamed, Files.exists(common));
    }
}
