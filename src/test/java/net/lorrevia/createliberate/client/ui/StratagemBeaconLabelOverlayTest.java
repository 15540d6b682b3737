package net.lorrevia.createliberate.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.lorrevia.createliberate.example.ExampleHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD overlay run by the start's frames: of the cached beacons, only the one nearest the crosshair gets its label. */
class StratagemBeaconLabelOverlayTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    static List<String> labelledAfterLooking(float yaw) {
        host.run("look " + yaw + " 0");
        // Fades run on the wall clock (100 ms): starting afresh, the label fades in from the second frame and no
        // label is still fading out.
        StratagemBeaconLabelOverlay.clear();
        host.tick(2);
        // Only beacon labels are kept, since other HUD text is drawn in the same frames.
        return host.client.f_91062_.drawn.stream().filter(text -> text.matches("stratagem\\.createliberate\\.orbital_\\w+")).toList();
    }

    @Test
    void theLabelGoesToTheBeaconNearestTheCrosshair() {
        long now = host.level.m_46467_();
        // Both 20 blocks ahead (+z) of the player at 0.5 64 0.5, 1.5 blocks to either side.
        StratagemBeaconLabelRenderer.addBeacon(UUID.randomUUID(), 2.0, 64, 20.5, "orbital_laser", now);
        StratagemBeaconLabelRenderer.addBeacon(UUID.randomUUID(), -1.0, 64, 20.5, "orbital_precision", now);
        // Seen from 20 blocks away, 1.5 blocks aside is about 4.3 degrees. Yaw -3 turns toward +x,
        // leaving the laser 1.3 degrees off and the precision strike 7.3 degrees off.
        assertEquals(List.of("stratagem.createliberate.orbital_laser"), labelledAfterLooking(-3));
        assertEquals(List.of("stratagem.createliberate.orbital_precision"), labelledAfterLooking(3));
        // Turned away by more than 10 degrees from both: markers only, no label.
        assertEquals(List.of(), labelledAfterLooking(30));
    }
}
