/*
 * Plays sounds on the server level and checks the hearing range recorded for each one, given its
 * id and volume. Mod sounds get fixed ranges, such as 512 for the hellbomb explosion at volume 1
 * and for the eagle flyby at volume 2. The vanilla explosion keeps 16.
 */
package net.lorrevia.createliberate.util.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.lorrevia.createliberate.example.ExampleHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class StratagemSoundPropagationTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(dir);
    }

    @ParameterizedTest
    @CsvSource({"createliberate:hellbomb.explosion, 1.0, 512", "createliberate:eagle.flyby, 2.0, 512",
            "createliberate:explosion.he, 0.5, 192", "minecraft:entity.generic.explode, 1.0, 16"})
    void aModSoundPlayedOnTheServerGetsTheRangeFromSoundRanges(String id, float volume, float range) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.parse(id));
        // An id missing from the registry gets a SoundEvent built straight from the id, so every
        // row has a sound to play.
        if (sound == null) sound = SoundEvent.m_262824_(ResourceLocation.parse(id));
        host.level.m_6263_(null, 0, 70, 0, sound, SoundSource.BLOCKS, volume, 1F);
        // The last entry of the level's recorded sounds list is the one just played.
        Level.RecordedSound played = host.level.sounds.get(host.level.sounds.size() - 1);
        assertEquals(range, played.sound().getRange(played.volume()));
    }
}
