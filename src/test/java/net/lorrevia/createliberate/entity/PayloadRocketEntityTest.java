/*
 * Tests the payload solo silo on one shared host. callIn teleports the player three blocks west of
 * the target, calls the silo in, waits for it to land and right-clicks it open. The tests then
 * click the menu at fixed screen positions to load cargo and press launch. After launch the
 * player's stratagem supply uses must rise by what was loaded. The second test checks that the
 * launch button works only within eight blocks.
 */
package net.lorrevia.createliberate.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lorrevia.createliberate.client.ui.PayloadRocketScreen;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PayloadRocketEntityTest {
    private static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    @Test
    void cargoLoadedThroughTheMenuAndLaunchedFromTheButtonBecomesSupplyUses() {
        // Starting the laser cooldown first gives a baseline of supply uses to compare against
        // after launch.
        StratagemCooldownTracker.startCooldown(host.player, StratagemType.ORBITAL_LASER.getId());
        int laser = StratagemCooldownTracker.getSupplyUses(host.player, StratagemType.ORBITAL_LASER);
        host.run("/give createliberate:hellbomb 1");
        host.run("/give createliberate:coolant_canister 1");
        // The given items are expected in hotbar slots 0 and 1, where the click positions below
        // point.
        PayloadRocketEntity rocket = callIn(3.5);
        // Hotbar slots 0 and 1 into cargo slots 0 and 1, then the launch button (screen 427x240, image at 125,45).
        for (String line : new String[]{"mouse 136 173", "mouse 180 66", "mouse 154 173", "mouse 198 66", "mouse 260 75"}) {
            host.run(line);
            host.run("click left");
        }
        host.tick(1);
        // One tick after the press, the counter stands at the countdown length minus one, so the
        // countdown starts on the press.
        assertEquals(PayloadRocketEntity.LAUNCH_COUNTDOWN_TICKS - 1, rocket.getLaunchTicks());
        // The rocket gets up to 400 ticks to fly off, and the loop stops as soon as it is removed.
        for (int i = 0; i < 400 && !rocket.m_213877_(); i++) host.tick(1);
        // When it is removed, the rocket is at height 320 or above.
        assertTrue(rocket.m_20186_() >= 320);
        assertEquals(1, StratagemCooldownTracker.getSupplyUses(host.player, StratagemType.NUX_223HELLBOMB));
        assertEquals(laser + 1, StratagemCooldownTracker.getSupplyUses(host.player, StratagemType.ORBITAL_LASER));
    }

    @Test
    void launchButtonIsRefusedBeyondEightBlocks() {
        PayloadRocketEntity rocket = callIn(103.5);
        // At x 93 the player is 10.5 blocks from the silo at 103.5, so the button press is refused
        // and the counter stays -1.
        host.run("/tp 93 64 0.5");
        host.run("mouse 260 75");
        host.run("click left");
        host.tick(1);
        assertEquals(-1, rocket.getLaunchTicks());
        // At x 96 the distance is 7.5 blocks, inside eight, and a second click on the same spot
        // starts the countdown.
        host.run("/tp 96 64 0.5");
        host.run("click left");
        host.tick(1);
        assertEquals(PayloadRocketEntity.LAUNCH_COUNTDOWN_TICKS - 1, rocket.getLaunchTicks());
    }

    /** Calls a silo in 3 blocks east of the player at x - 3, lets it land and opens its menu with a right click. */
    private static PayloadRocketEntity callIn(double x) {
        host.run("/tp " + (x - 3) + " 64 0.5");
        host.run("/createliberate summonStratagem payloadSoloSilo " + x + " 64 0.5");
        // A hundred ticks let the silo land before it is searched for near its target.
        host.tick(100);
        PayloadRocketEntity rocket = host.level.m_6443_(PayloadRocketEntity.class, new AABB(x - 1, 63, -1, x + 1, 66, 2), e -> true).get(0);
        // The player faces east, toward the silo three blocks ahead, for the right-click.
        host.run("look -90 0");
        host.run("click right");
        assertInstanceOf(PayloadRocketScreen.class, host.client.f_91080_);
        return rocket;
    }
}
