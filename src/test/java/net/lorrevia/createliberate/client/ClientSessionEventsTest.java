/*
 * Starts a host, checks that the client balance cache is ready and the orbital laser's supply
 * limit of 3 is known, then stops the host and expects the balance cache empty and the limit
 * lookup to read -1.
 */
package net.lorrevia.createliberate.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lorrevia.createliberate.client.ui.StratagemBalanceClient;
import net.lorrevia.createliberate.client.ui.StratagemCooldownClient;
import net.lorrevia.createliberate.example.ExampleHost;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientSessionEventsTest {
    @Test
    void loggingOutClearsTheClientCaches(@TempDir Path dir) {
        ExampleHost host = ExampleHost.start(dir);
        assertTrue(StratagemBalanceClient.isReady());
        assertEquals(3, StratagemCooldownClient.getSupplyLimit("orbital_laser"));
        // Both caches are reached only through static methods, so they outlive the host object;
        // the checks below pass only if stopping the session empties them.
        host.stop();
        assertFalse(StratagemBalanceClient.isReady());
        assertEquals(-1, StratagemCooldownClient.getSupplyLimit("orbital_laser"));
    }
}
