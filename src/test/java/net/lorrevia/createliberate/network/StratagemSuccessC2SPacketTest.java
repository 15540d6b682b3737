/*
 * Sends stratagem call packets as the client would and reads the player's offhand to see whether
 * the server handed out a beacon, and for which stratagem. The host and its player are created
 * once and shared by all three tests, so a cooldown started or an eagle use spent in one test
 * still holds in the others. Each check reads the offhand straight after sending, so it relies on
 * the host handling the packet before sendToServer returns.
 */
package net.lorrevia.createliberate.network;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.lorrevia.createliberate.client.ui.StratagemCooldownClient;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's checks on a call, as the client sends it on releasing the stratagem key. */
class StratagemSuccessC2SPacketTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(dir);
        // Only the terminal and three stratagem cards are worn, and orbital_railcannon_strike is
        // not among them.
        host.run("equip createliberate:stratagem_terminal");
        host.run("equip createliberate:stratagem_orbital_precision");
        host.run("equip createliberate:stratagem_orbital_smoke_strike");
        host.run("equip createliberate:stratagem_eagle_500kg");
    }

    static void send(String id) {
        ModMessages.INSTANCE.sendToServer(new StratagemSuccessC2SPacket(id));
    }

    /** Takes the beacon out of the offhand (as a throw would) and returns its stratagem, "" for none. */
    static String takeBeacon() {
        ItemStack offhand = host.player.m_21206_();
        // Emptying the offhand lets the next call place a beacon, because a beacon left in hand
        // blocks the next one.
        host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        return offhand.m_41619_() ? "" : StratagemBeaconItem.getStratagemType(offhand);
    }

    static String call(String id) {
        send(id);
        return takeBeacon();
    }

    @Test
    void aLockedStratagemIsRefused() {
        assertEquals("", call("orbital_railcannon_strike"));
    }

    @Test
    void noSecondBeaconWhileOneIsHeldAndTheCooldownRefusesASecondCall() {
        send("orbital_precision");
        // This call is refused because the precision beacon is still held. It starts no cooldown,
        // so smoke strike can be called again at once.
        send("orbital_smoke_strike");
        assertEquals("orbital_precision", takeBeacon());
        assertEquals("orbital_smoke_strike", call("orbital_smoke_strike"));
        assertEquals("", call("orbital_precision"));
        host.tick(1799);
        assertEquals("", call("orbital_precision"));
        // The cooldown ends on the 1800th tick, so after 1799 ticks the call is still one tick
        // short.
        host.tick(1);
        assertEquals("orbital_precision", call("orbital_precision"));
    }

    @Test
    void anEagleCallSpendsAUseAndNoneIsMadeWithTheUsesSpent() {
        assertEquals(1, StratagemCooldownClient.getEagleUsesLeft("eagle_500kg"));
        assertEquals("eagle_500kg", call("eagle_500kg"));
        assertEquals(0, StratagemCooldownClient.getEagleUsesLeft("eagle_500kg"));
        host.tick(300);
        assertEquals("", call("eagle_500kg"));
    }
}
