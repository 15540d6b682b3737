package net.lorrevia.createliberate.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.lorrevia.createliberate.example.ExampleHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ConfigTest {
    @TempDir static Path dir;
    static Path common;

    @BeforeAll
    static void start() throws Exception {
        common = dir.resolve("config/createliberate-common.toml");
        Files.createDirectories(common.getParent());
        Files.writeString(common, "[config_version]\nversion = 27\n[stratagems.hellbomb]\ninner_radius = 3.0\n");
        ExampleHost.start(dir);
    }

    @Test
    void staleCommonFileIsRenamedOldAndRewrittenWithDefaultsAndMissingClientFileIsWritten() throws Exception {
        assertTrue(Files.readString(dir.resolve("config/createliberate-common.toml.old")).contains("inner_radius = 3.0"));
        String rewritten = Files.readString(common);
        assertTrue(rewritten.contains("version = 28") && rewritten.contains("inner_radius = 17.0"), rewritten);
        assertEquals(17.0, Config.INSTANCE.hellbombInnerRadius().get());
        assertTrue(Files.readString(dir.resolve("config/createliberate-client.toml")).contains("version = 1"));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "'[config_version]\nversion = 28\n'|false",
            "'[config_version]\nversion = 1\n'|true",
            "'[stratagems.hellbomb]\ninner_radius = 3.0\n'|true",
            "'not = [toml'|true"})
    void onlyAFileOlderThanTheCurrentVersionOrUnreadableIsRenamed(String text, boolean renamed) throws Exception {
        Path old = common.resolveSibling("createliberate-common.toml.old");
        Files.deleteIfExists(old);
        Files.writeString(common, text);
        Config.validateAndRefreshIfStale();
        assertEquals(renamed, Files.exists(old));
        assertEquals(!renamed, Files.exists(common));
    }
}
