/*
 * Runs the createliberate commands on a shared host, as the player or as a console source built in
 * the test, and checks their effects and the last chat message. The player is placed at -30.5, 64,
 * 40.5 at startup so that a summon without coordinates can be told apart from one with them. A
 * failed command is detected by performPrefixedCommand returning 0.
 */
package net.lorrevia.createliberate.command;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.lorrevia.createliberate.entity.OrbitalLaserEntity;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.menu.SeafArtilleryRoundInventory;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CreateLiberateCommandsTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(dir);
        // Any coordinates other than those in the first summon case would do; the test without a
        // position looks for the laser here.
        host.player.m_6034_(-30.5, 64, 40.5);
    }

    private static String lastMessage() {
        return host.player.messages.get(host.player.messages.size() - 1).getString();
    }

    /**
     * The first case passes 20 65 -20 and expects the laser near the block center 20.5, -19.5; the
     * leading space lives in the CSV value, so the empty case joins to a bare orbitalLaser aimed
     * at the player.
     */
    @ParameterizedTest
    @CsvSource({"' 20 65 -20', 20.5, -19.5", "'', -30.5, 40.5"})
    void summonStratagemFiresTheLaserAtThePositionOrThePlayer(String position, double x, double z) {
        host.run("/createliberate summonStratagem orbitalLaser" + position);
        host.tick(1);
        // The box is 2 blocks wide around the expected x and z and spans heights 0 to 400.
        assertFalse(host.level.m_45976_(OrbitalLaserEntity.class, new AABB(x - 1, 0, z - 1, x + 1, 400, z + 1)).isEmpty());
        assertTrue(lastMessage().startsWith("commands.createliberate.summon.success"), lastMessage());
    }

    @Test
    void fillStratagemAddsSupplyUsesAndLoadsRounds() {
        // Supply uses are compared with the count just before, since the refusal test also reads
        // them on the same player.
        int before = StratagemCooldownTracker.getSupplyUses(host.player, StratagemType.NUX_223HELLBOMB);
        host.run("/createliberate fillStratagem hellbomb 3");
        assertEquals(before + 3, StratagemCooldownTracker.getSupplyUses(host.player, StratagemType.NUX_223HELLBOMB));
        host.run("/createliberate fillStratagem seafArtillery 2 he");
        // Exactly 2 rounds are expected, so this relies on no rounds having been loaded earlier.
        assertEquals(2, SeafArtilleryRoundInventory.countRounds(host.player));
        assertEquals("createliberate:seaf_artillery_round_he", SeafArtilleryRoundInventory.firstRoundId(host.player));
    }

    @ParameterizedTest
    @CsvSource({"summonStratagem nonsense, commands.createliberate.summon.invalid",
            "fillStratagem seafArtillery 2 marshmallow, commands.createliberate.fill.unknown_shell"})
    void unknownNamesFailWithTheirMessage(String command, String key) {
        assertEquals(0, host.server.m_129892_().performPrefixedCommand(host.player.createCommandSourceStack(), "/createliberate " + command));
        assertTrue(lastMessage().startsWith(key), lastMessage());
    }

    @Test
    void aSourceThatIsNoPlayerIsRefusedAndOneBelowLevelTwoCannotRunThem() {
        List<String> told = new ArrayList<>();
        // A source without a player, given permission level 2, so the player check is what refuses
        // it; its messages land in told.
        CommandSourceStack console = new CommandSourceStack(message -> told.add(message.getString()), Vec3.f_82478_,
                0, 0, host.level, 2, "Server", host.server, null);
        assertEquals(0, host.server.m_129892_().performPrefixedCommand(console, "/createliberate fillStratagem hellbomb 1"));
        assertEquals(List.of("commands.createliberate.player_only"), told);

        int before = StratagemCooldownTracker.getSupplyUses(host.player, StratagemType.NUX_223HELLBOMB);
        // The player's own source lowered to permission 1 must fail, and the supply count must
        // stay as it was.
        assertEquals(0, host.server.m_129892_().performPrefixedCommand(
                host.player.createCommandSourceStack().withPermission(1), "/createliberate fillStratagem hellbomb 1"));
        assertEquals(before, StratagemCooldownTracker.getSupplyUses(host.player, StratagemType.NUX_223HELLBOMB));
    }
}
