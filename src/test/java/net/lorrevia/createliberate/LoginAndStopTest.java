/*
 * Tests two things on one shared host: a repeated login pushes balance, cooldown and SEAF round
 * data into the client caches, and a server stop wipes the balance, the player's cooldown data,
 * Eagle deliveries and scheduled 500kg explosions.
 */
package net.lorrevia.createliberate;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.lorrevia.createliberate.client.ui.SeafArtilleryRoundsClient;
import net.lorrevia.createliberate.client.ui.StratagemBalanceClient;
import net.lorrevia.createliberate.client.ui.StratagemCooldownClient;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.lorrevia.createliberate.tracker.StratagemDeliveryTracker;
import net.lorrevia.createliberate.util.handlers.stratagem.Delayed500kgExplosionHandler;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Order matters: test 2 stops the shared host, so it has to run after test 1.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginAndStopTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(dir);
    }

    @Test
    @Order(1)
    void loginBringsBalanceCooldownsAndRoundsToTheClientCaches() {
        // Two HE rounds are given first so the round sync at login has a nonzero count to carry.
        host.run("/createliberate fillStratagem seafArtillery 2 he");
        // The caches are emptied so the asserts below can only pass if the login refills them.
        StratagemBalanceClient.clear();
        StratagemCooldownClient.clear();
        SeafArtilleryRoundsClient.set(false, 0);

        ServerLifecycleHooks.firePlayerLoggedIn(host.player);
        assertTrue(StratagemBalanceClient.isReady());
        assertEquals(3, StratagemCooldownClient.getSupplyLimit("orbital_laser"));
        assertEquals(3, StratagemCooldownClient.getSupplyUsesLeft("orbital_laser"));
        assertTrue(SeafArtilleryRoundsClient.hasRounds());
        // Matches the two rounds given at the start of the test.
        assertEquals(2, SeafArtilleryRoundsClient.count());
    }

    @Test
    @Order(2)
    void serverStopClearsThePerServerAndPerLevelState() {
        StratagemCooldownTracker.getData(host.player);
        StratagemDeliveryTracker.register(host.level, host.player, "eagle_500kg", host.level.m_46467_(), host.player.m_20148_());
        // Checked before the stop so the false result after it proves the stop removed the
        // delivery.
        assertTrue(StratagemDeliveryTracker.hasActiveEagleDelivery(host.level, host.player.m_20148_()));
        Delayed500kgExplosionHandler.schedule(host.level, 20.5, 64, 20.5, 2);

        host.stop();
        // After the stop, the balance lookups throw IllegalStateException instead of returning old
        // data.
        assertThrows(IllegalStateException.class, () -> StratagemBalanceManager.get(host.server));
        assertThrows(IllegalStateException.class, () -> StratagemBalanceManager.getHellbomb(host.server));
        // The player's cooldown data is gone: building it afresh needs a balance, which no longer exists.
        assertThrows(IllegalStateException.class, () -> StratagemCooldownTracker.getData(host.player));
        assertFalse(StratagemDeliveryTracker.hasActiveEagleDelivery(host.level, host.player.m_20148_()));
        int sounds = host.level.sounds.size();
        // The handler is driven directly with five server END level ticks; the sound count staying
        // the same shows the explosion scheduled before the stop was dropped.
        for (int i = 0; i < 5; i++) {
            Delayed500kgExplosionHandler.onLevelTick(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, host.level, () -> true));
        }
        assertEquals(sounds, host.level.sounds.size(), "the bomb scheduled before the stop went off");
    }
}
