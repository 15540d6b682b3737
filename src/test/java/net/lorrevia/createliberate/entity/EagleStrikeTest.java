/*
 * Calls each Eagle stratagem at its own X and checks the damage under the strip, smoke clearing a
 * zombie's target, the aircraft carrying its gun while chunk tickets are held, and the safe-mode
 * toggle. Setup equips the stratagem terminal, equips the 500kg permission card in a Curios slot
 * and parks the player at 0 64 -300, clear of the strike columns. The card stack stays in a field
 * so the safe-mode test can hold that same reference. The smoke test moves the player and sends
 * them back to the parking spot when it ends.
 */
package net.lorrevia.createliberate.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import top.theillusivec4.curios.api.CuriosApi;

/** The eagle strikes, called as /createliberate summonStratagem does, each 100 blocks from the last. */
class EagleStrikeTest {
    static ExampleHost host;
    /**
     * The same stack that setup passes to the Curios equip call; the safe-mode test puts it in the
     * main hand to click it.
     */
    static ItemStack card;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
        host.run("equip createliberate:stratagem_terminal");
        card = new ItemStack(ModItems.STRATAGEM_PERMISSION_EAGLE_500KG.get());
        CuriosApi.getCuriosInventory(host.player).ifPresent(curios -> curios.equip(card));
        host.run("/tp 0 64 -300");
    }

    static Zombie zombie(int x, int z) {
        host.run("/summon minecraft:zombie " + x + " 64 " + z);
        // A box from x to x + 1 covers the block where the zombie was summoned.
        List<Zombie> found = host.level.m_6443_(Zombie.class, new AABB(x, 60, z, x + 1, 70, z + 1), e -> true);
        return found.get(0);
    }

    // Three zombies 6 blocks apart in Z (the cluster's sub-bombs scatter at random and now and then
    // miss one spot); strafing runs start at the beacon and sweep along the throw (-Z here), so
    // theirs stand 15 blocks down the strip.
    @ParameterizedTest
    @CsvSource({"eagle500kg, 100, 0", "eagleNapalm, 200, 0", "eagleCluster, 300, 0", "eagleAirstrike, 400, 0",
            "eagleStrafingGun, 500, -15", "eagleHypersonicDryIce, 600, -15", "eagleGasAirstrike, 700, 0",
            "eagle110RocketPods, 800, 0"})
    void eagleHurtsTheZombiesUnderItsStrip(String name, int x, int dz) {
        // For the strafing runs, dz = -15 puts the three zombies at z -21, -15 and -9, on the
        // strip ahead of the beacon.
        List<Zombie> zombies = List.of(zombie(x, dz - 6), zombie(x, dz), zombie(x, dz + 6));
        host.run("/createliberate summonStratagem " + name + " " + x + " 64 0");
        host.tick(60);
        // One hurt zombie out of the three is enough, since the cluster's scatter may miss a spot.
        assertTrue(zombies.stream().anyMatch(z -> z.m_21223_() < z.m_21233_()), name + " left the zombies unhurt");
    }

    @Test
    void smokeScreenClearsATargetOnAPlayerInside() {
        // The player stands at z 8, inside the smoke called at z 0, while the zombie at z 20 is
        // made to target them.
        host.run("/tp 900 64 8");
        Zombie zombie = zombie(900, 20);
        zombie.m_6710_(host.player);
        host.run("/createliberate summonStratagem eagleSmokeStrike 900 64 0");
        host.tick(60);
        assertNull(zombie.m_5448_());
        // Sends the player back to the parking spot so later strikes do not land on them.
        host.run("/tp 0 64 -300");
    }

    @Test
    void aircraftCarriesItsGunAndHoldsChunkTicketsOnlyWhileFlying() {
        host.run("/createliberate summonStratagem eagleStrafingGun 1000 64 0");
        host.tick(30);
        // The search box spans X 900 to 1100, Z -400 to 400 and Y 0 to 300, wide enough to find
        // the gun wherever the aircraft is in flight.
        EagleStrafingGunEntity gun = host.level.m_6443_(EagleStrafingGunEntity.class,
                new AABB(900, 0, -400, 1100, 300, 400), e -> true).get(0);
        // After 30 ticks the gun must ride an aircraft that reports flight phase 1, and chunk
        // tickets must be held.
        assertTrue(gun.m_20202_() instanceof EagleAircraftEntity aircraft && aircraft.flightPhase() == 1);
        assertFalse(host.level.m_7726_().tickets.isEmpty());
        // Fifty ticks later every ticket is gone, so the aircraft releases them once it stops
        // flying.
        host.tick(50);
        assertTrue(host.level.m_7726_().tickets.isEmpty());
    }

    @Test
    void safeModeKeepsTheGroundAndTheCardCanTurnItOff() {
        host.run("/createliberate summonStratagem eagle500kg 1100 64 0");
        host.tick(70);
        // With safe mode on by default, the block under the impact at y 63 is still solid after 70
        // ticks.
        assertFalse(host.level.m_8055_(new BlockPos(1100, 63, 0)).m_60795_());

        host.player.m_21008_(InteractionHand.MAIN_HAND, card);
        // Right-clicking with the card in hand turns safe mode off, and the hand is emptied again
        // straight after.
        host.run("click right");
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        host.run("/createliberate summonStratagem eagle500kg 1200 64 0");
        host.tick(70);
        // With safe mode off, the next 500kg strike at X 1200 leaves air where the ground was.
        assertTrue(host.level.m_8055_(new BlockPos(1200, 63, 0)).m_60795_());
    }
}
