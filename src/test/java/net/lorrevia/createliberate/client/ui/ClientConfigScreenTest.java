/*
 * Opens the client config screen through the host, edits it with scripted mouse and key input at
 * fixed screen coordinates, and checks what Done and Escape leave in ClientConfig and in the saved
 * file. Both tests share one host and its config directory, so each reads the current values first
 * and compares against them instead of assuming defaults.
 */
package net.lorrevia.createliberate.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.lorrevia.createliberate.config.ClientConfig;
import net.lorrevia.createliberate.example.ExampleHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config screen as opened from the Mods list: Done sets and saves the client config, Escape discards. */
class ClientConfigScreenTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(dir);
    }

    /** Opens the screen, ticks the first checkbox (show damage) and types into the label scale field. */
    static void edit(String labelScale) {
        host.run("screen config");
        assertInstanceOf(ClientConfigScreen.class, host.client.f_91080_);
        for (String line : new String[]{"mouse 120 55", "click left", "mouse 120 235", "click left"}) host.run(line);
        // Eight backspaces empty the label scale field before typing, enough for the short numbers
        // used here.
        for (int i = 0; i < 8; i++) host.run("key BACKSPACE");
        host.run("type " + labelScale);
    }

    static void done() {
        // Done is clicked at a fixed position, so moving the button in the layout breaks these
        // tests.
        host.run("mouse 170 262");
        host.run("click left");
    }

    @Test
    void doneSavesWhatItWasGiven() throws Exception {
        boolean showDamage = ClientConfig.INSTANCE.showDamage.get();
        edit("1.5");
        done();
        assertNull(host.client.f_91080_);
        // The checkbox click flips show damage, so the saved value must be the opposite of the one
        // read before editing.
        assertEquals(!showDamage, ClientConfig.INSTANCE.showDamage.get());
        assertEquals(1.5, ClientConfig.INSTANCE.labelScale.get());
        // The file is read from config/createliberate-client.toml under the temp directory and
        // must contain both the flipped show_damage and label_scale = 1.5.
        String file = Files.readString(dir.resolve("config/createliberate-client.toml"));
        assertTrue(file.contains("show_damage = " + !showDamage) && file.contains("label_scale = 1.5"), file);

        // Out of range is clamped; text that is no number keeps the default.
        edit("10");
        done();
        // 10 lies above the upper bound and is stored as 4.0.
        assertEquals(4.0, ClientConfig.INSTANCE.labelScale.get());
        edit("big");
        done();
        assertEquals(ClientConfig.INSTANCE.labelScale.getDefault(), ClientConfig.INSTANCE.labelScale.get());
    }

    @Test
    void escapeDiscards() {
        boolean showDamage = ClientConfig.INSTANCE.showDamage.get();
        double labelScale = ClientConfig.INSTANCE.labelScale.get();
        edit("2.5");
        // Escape closes the screen, and both values must stay as they were read before the edit.
        host.run("key ESCAPE");
        assertNull(host.client.f_91080_);
        assertEquals(showDamage, ClientConfig.INSTANCE.showDamage.get());
        assertEquals(labelScale, ClientConfig.INSTANCE.labelScale.get());
    }
}
