/*
 * Checks the eagle rearm call end to end, through the server tracker and the client view. A call
 * without an eagle card does nothing. A call with one empties the eagle uses, blocks eagle calls
 * for the rearm time, and then refills the uses on both sides.
 */
package net.lorrevia.createliberate.util.handlers.stratagem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lorrevia.createliberate.client.ui.StratagemCooldownClient;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.StratagemSuccessC2SPacket;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EagleRearmCompleteHandlerTest {
    @Test
    void rearmEmptiesTheEagleUsesAndRefillsThemForTheClient(@TempDir Path dir) {
        ExampleHost host = ExampleHost.start(dir);
        ModMessages.INSTANCE.sendToServer(new StratagemSuccessC2SPacket("eagle_rearm"));
        host.tick(1);
        assertEquals(2, StratagemCooldownTracker.getData(host.player).eagleUses.get("eagle_napalm"),
                "no eagle card worn: no rearm");

        host.run("equip createliberate:stratagem_terminal");
        host.run("equip createliberate:stratagem_eagle_500kg");
        ModMessages.INSTANCE.sendToServer(new StratagemSuccessC2SPacket("eagle_rearm"));
        host.tick(1);
        assertEquals(0, StratagemCooldownClient.getEagleUsesLeft("eagle_500kg"));
        assertFalse(StratagemCooldownTracker.canUse(host.player, "eagle_500kg"));
        // One tick has passed since the rearm started, so 3000 balance ticks leave 2999.
        long left = StratagemCooldownTracker.getData(host.player).eagleReloadCooldownEndTicks - host.level.m_46467_();
        assertEquals(3000 - 1, left, "the rearm lasts its 3000 balance ticks");
        // Stops one tick short of the end, where completion must not yet be reported.
        host.tick((int) left - 1);
        assertFalse(StratagemCooldownClient.wasEagleRearmJustCompleted());
        host.tick(1);
        assertEquals(1, StratagemCooldownClient.getEagleUsesLeft("eagle_500kg"));
        // eagle_napalm is back at 2, as it was before the rearm.
        assertEquals(2, StratagemCooldownTracker.getData(host.player).eagleUses.get("eagle_napalm"));
        assertTrue(StratagemCooldownClient.wasEagleRearmJustCompleted());
        assertTrue(StratagemCooldownTracker.canUse(host.player, "eagle_500kg"));
    }
}
