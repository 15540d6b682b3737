/*
 * Spawns a beacon entity high above the ground on a shared host and checks, one tick later, that
 * exactly one throw sound is active on the client. After the beacon is removed and another tick
 * passes, every sound found earlier must be among the stopped sounds.
 */
package net.lorrevia.createliberate.client.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.lorrevia.createliberate.entity.StratagemBeaconEntity;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModEntities;
import net.minecraft.client.resources.sounds.SoundInstance;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sounds that follow an entity start when its client copy joins the client level and stop when it leaves. */
class ClientEntitySoundTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    @Test
    void theBeaconThrowSoundStartsAndStopsWithItsBeacon() {
        StratagemBeaconEntity beacon = new StratagemBeaconEntity(ModEntities.STRATAGEM_BEACON.get(), 0.5, 120, 30.5, host.level);
        host.level.m_7967_(beacon);
        host.tick(1);
        List<SoundInstance> playing = host.client.m_91106_().activeSounds().stream()
                .filter(StratagemBeaconThrowSound.class::isInstance).toList();
        assertEquals(1, playing.size());
        beacon.m_146870_();
        // The tick after removal lets the client level react to the beacon leaving, which is when
        // its sound must stop.
        host.tick(1);
        assertTrue(host.client.m_91106_().stoppedSounds().containsAll(playing));
    }
}
