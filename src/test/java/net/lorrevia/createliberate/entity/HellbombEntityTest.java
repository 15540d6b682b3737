/*
 * Exercises the hellbomb entity end to end on one shared host, each scene at its own coordinates.
 * It covers recycling with a Create wrench and the six-step code terminal opened by right-click,
 * followed by the countdown and blast. It also covers the lock after a wrong input, destruction
 * with and without arming, and the damaged site block that turns into a damaged bomb. spawnBomb
 * adds a bomb and ticks once so it is live before the test touches it. find lists the entities of
 * a type inside a cube around a point. Some tests drive the client with clicks and keys, while
 * others call the entity's terminal methods directly.
 */
package net.lorrevia.createliberate.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.lorrevia.createliberate.client.ui.HellbombTerminalScreen;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModBlocks;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class HellbombEntityTest {
    private static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    @Test
    void wrenchRecyclesTheBombIntoItsItemAndSaysSoInItsTooltip() {
        HellbombEntity bomb = spawnBomb(3.5, 100.5);
        // The player stands three blocks west of the bomb, and yaw -90 faces them east toward it.
        host.player.m_6034_(0.5, 64, 100.5);
        host.run("/give create:wrench");
        host.run("look -90 0");
        host.tick(1);
        // The held wrench's tooltip must carry a line whose text is the recycle translation key.
        assertTrue(host.localPlayer.m_21205_().getTooltipLines(host.localPlayer, TooltipFlag.NORMAL).stream()
                .anyMatch(line -> line.getString().equals("item.createliberate.wrench.hellbomb_recycle")));
        host.run("click right");
        assertTrue(bomb.m_213877_());
        // The drop is searched for within one block of where the bomb stood and must be the
        // hellbomb item.
        assertEquals(ModItems.HELLBOMB.get(), find(ItemEntity.class, 3.5, 64, 100.5, 1).get(0).m_32055_().m_41720_());
    }

    @Test
    void calledInBombTakesTheTypedCodeCountsDownAndBlasts() {
        host.run("/createliberate summonStratagem hellbomb 3.5 64 0.5");
        // A hundred ticks let the called-in hellbomb land before it is looked up near the target.
        host.tick(100);
        HellbombEntity bomb = find(HellbombEntity.class, 3.5, 64, 0.5, 1).get(0);
        // A stone block far out in the cleanup volume (not reached by the blast) and an untagged one above it.
        host.level.m_7731_(new BlockPos(-47, 70, 0), Blocks.f_50069_.m_49966_(), 3);
        host.level.m_7731_(new BlockPos(-47, 71, 0), Blocks.f_50090_.m_49966_(), 3);

        host.run("look -90 0");
        host.run("click right");
        host.tick(1);
        assertInstanceOf(HellbombTerminalScreen.class, host.client.f_91080_);
        // The client shows the terminal screen and the server records this player as the occupant.
        assertEquals(host.player.m_20148_(), bomb.getTerminalOccupant().orElseThrow());
        // Each of the six presses reads its direction from the bomb's packed code, with a tick
        // between presses so each is handled on its own.
        for (int i = 0; i < 6; i++) {
            host.key("key.createliberate.stratagem_" + HellbombTerminalSequence.directionAt(bomb.getTerminalSequence(), i)
                    .name().toLowerCase(), "press");
            host.tick(1);
        }
        host.tick(10);
        assertEquals(HellbombTerminalPhase.ACTIVATING, bomb.getTerminalPhase());

        // The player moves 100 blocks off before the blast.
        host.run("/tp 3.5 64 100");
        while (bomb.getTerminalActivationTicks() > 20) host.tick(1);
        host.run("/summon minecraft:zombie 3.5 64 -12");
        // Summoned at block corner z -12 and searched at the block centre -11.5, twelve blocks
        // from the bomb.
        Zombie zombie = find(Zombie.class, 3.5, 64, -11.5, 1).get(0);
        host.tick(100);
        assertTrue(bomb.m_213877_());
        assertTrue(zombie.m_21224_());
        // The stone at -47 is beyond the blast yet inside the cleanup volume, so it must be gone.
        // The block above it, untagged, must remain.
        assertTrue(host.level.m_8055_(new BlockPos(-47, 70, 0)).m_60795_());
        assertEquals(Blocks.f_50090_, host.level.m_8055_(new BlockPos(-47, 71, 0)).m_60734_());
    }

    /** The seated occupant is spared in-wall damage; a wrong input resets the progress and locks input for 17 ticks. */
    @Test
    void wrongInputResetsAndLocks() {
        HellbombEntity bomb = spawnBomb(150.5, 0.5);
        // Two blocks west of the bomb, close enough for tryOpenTerminal to seat the player.
        host.player.m_6034_(148.5, 64, 0.5);
        assertTrue(bomb.tryOpenTerminal(host.player));
        // The seated occupant refuses in-wall damage, so the hurt call returns false.
        assertFalse(host.player.m_6469_(host.level.m_269111_().inWall(), 1));
        int code = bomb.getTerminalSequence();
        bomb.submitTerminalInput(host.player, HellbombTerminalSequence.directionCode(HellbombTerminalSequence.directionAt(code, 0)));
        assertEquals(1, bomb.getTerminalInputProgress());
        // Adding one mod 4 always gives a code other than the right one; for example, a right code
        // of 3 gives 0.
        int wrong = (HellbombTerminalSequence.directionCode(HellbombTerminalSequence.directionAt(code, 1)) + 1) % 4;
        bomb.submitTerminalInput(host.player, wrong);
        assertEquals(0, bomb.getTerminalInputProgress());
        assertEquals(HellbombTerminalPhase.ERROR_LOCKED, bomb.getTerminalPhase());
        // While locked, even the correct first direction is refused.
        assertFalse(bomb.submitTerminalInput(host.player, HellbombTerminalSequence.directionCode(HellbombTerminalSequence.directionAt(code, 0))));
        // After 17 ticks the lock has run out and input is open again.
        host.tick(17);
        assertEquals(HellbombTerminalPhase.INPUT, bomb.getTerminalPhase());
    }

    /** Health at 0 breaks an idle bomb without a blast, and blasts an armed one at once. */
    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void destroyedBombBlastsOnlyWhenArmed(boolean armed) {
        // The two runs sit 150 blocks apart on X so the armed blast does not reach the idle case's
        // bomb or zombie.
        double x = armed ? -150.5 : -300.5;
        HellbombEntity bomb = spawnBomb(x, 0.5);
        Zombie zombie = new Zombie(host.level);
        // The zombie stands five blocks east of the bomb, where an armed blast reaches it.
        zombie.m_6034_(x + 5, 64, 0.5);
        host.level.m_7967_(zombie);
        if (armed) {
            host.player.m_6034_(x - 2, 64, 0.5);
            bomb.tryOpenTerminal(host.player);
            // Entering all six correct directions arms the bomb, and then the player is moved
            // away.
            for (int i = 0; i < 6; i++) {
                bomb.submitTerminalInput(host.player,
                        HellbombTerminalSequence.directionCode(HellbombTerminalSequence.directionAt(bomb.getTerminalSequence(), i)));
            }
            host.run("/tp 0 64 300");
        }
        // A thousand damage takes health to zero, and removal is checked without a tick in
        // between.
        bomb.m_6469_(host.level.m_269111_().generic(), 1000);
        assertTrue(bomb.m_213877_());
        assertEquals(armed, zombie.m_21224_());
    }

    @Test
    void damagedSiteBecomesDamagedBombThatDrainsAfterAHitAndBlasts() {
        BlockPos site = new BlockPos(0, 64, 200);
        host.level.m_7731_(site, ModBlocks.DAMAGED_HELLBOMB_SITE.get().m_49966_(), 3);
        host.tick(1);
        // One tick after placement the site block is air and a bomb stands in its place.
        assertTrue(host.level.m_8055_(site).m_60795_());
        HellbombEntity bomb = find(HellbombEntity.class, 0.5, 64, 200.5, 1).get(0);
        assertTrue(bomb.isDamaged());
        // A single hit starts the drain. The bomb still stands after 100 ticks and is gone by 120.
        bomb.m_6469_(host.level.m_269111_().generic(), 1);
        host.tick(100);
        assertFalse(bomb.m_213877_());
        host.tick(20);
        assertTrue(bomb.m_213877_());
        // The blast clears the block under the site.
        assertTrue(host.level.m_8055_(site.m_7495_()).m_60795_());
    }

    private static HellbombEntity spawnBomb(double x, double z) {
        HellbombEntity bomb = ModEntities.HELLBOMB.get().m_20615_(host.level);
        bomb.m_6034_(x, 64, z);
        host.level.m_7967_(bomb);
        // One tick after adding lets the level take the bomb in before the caller uses it.
        host.tick(1);
        return bomb;
    }

    private static <T extends Entity> List<T> find(Class<T> type, double x, double y, double z, double range) {
        // The cube extends range on every side of the point, so a range of 1 gives a 2-block cube.
        return host.level.m_6443_(type, new AABB(x - range, y - range, z - range, x + range, y + range, z + range), e -> true);
    }
}
