/*
 * Drives the SEAF artillery through a player's inputs on one shared host: the structure is built
 * by right clicks, rounds go in through the menu by mouse clicks, and the stratagem is called by
 * key presses. Each test leaves the round inventory empty and the offhand clear, because the host,
 * the player and the core are shared.
 */
package net.lorrevia.createliberate.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lorrevia.createliberate.client.ui.SeafArtilleryRoundsClient;
import net.lorrevia.createliberate.entity.SeafArtilleryShellEntity;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModBlocks;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.lorrevia.createliberate.menu.SeafArtilleryMenu;
import net.lorrevia.createliberate.menu.SeafArtilleryRoundInventory;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SEAF artillery: the structure placed block by block, the rounds menu, and the stratagem firing a round. */
class SeafArtilleryTest {
    static ExampleHost host;
    static BlockPos core;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
        host.run("equip createliberate:stratagem_terminal");
        // The core at (3, 65, 3) is built once and reused by every test.
        core = build(2, 2);
    }

    /** Places the 3x3 iron base, the stone ring and the core at (x0+1, 65, z0+1), each by a right click from above. */
    static BlockPos build(int x0, int z0) {
        // Pitch 90 looks straight down, so each right click places onto the top of the column
        // below the player.
        host.run("look 0 90");
        for (String block : new String[]{"minecraft:iron_block 9", "minecraft:stone 8", "createliberate:seaf_artillery 1"}) {
            host.run("/give " + block);
            for (int x = x0; x < x0 + 3; x++) {
                for (int z = z0; z < z0 + 3; z++) {
                    boolean centre = x == x0 + 1 && z == z0 + 1;
                    // Iron goes on all nine cells, stone skips the centre, and the core goes only
                    // on the centre, matching the 9, 8 and 1 given; e.g. build(2, 2) covers x and
                    // z from 2 to 4, with the core column at (3, 3).
                    if (block.startsWith("minecraft:stone") ? centre : block.startsWith("createliberate") && !centre) continue;
                    host.run("/tp " + (x + 0.5) + " 67 " + (z + 0.5));
                    host.run("click right");
                }
            }
        }
        return new BlockPos(x0 + 1, 65, z0 + 1);
    }

    /** Opens the menu on the core and moves the round given into hotbar slot 0 to the first round slot by two clicks. */
    static void loadRoundThroughMenu(String round) {
        // Standing 2.5 blocks on the negative z side of the core, facing yaw 0 with pitch 30 down,
        // puts the core under the crosshair, so the right click opens its menu.
        host.run("/tp " + (core.m_123341_() + 0.5) + " 66 " + (core.m_123343_() - 2.5));
        host.run("look 0 30");
        host.run("click right");
        host.run("/give " + round);
        // Two screen positions: the first click picks up the stack from hotbar slot 0 and the
        // second drops it into the first round slot; a change to the menu layout means updating
        // them.
        for (String at : new String[]{"141 178", "176 73"}) {
            host.run("mouse " + at);
            host.run("click left");
        }
        host.run("key ESCAPE");
        host.tick(1);
    }

    static void callSeaf() {
        StratagemCooldownTracker.clearStratagemCooldown(host.player, "seaf_artillery");
        host.run("key key.createliberate.stratagem down");
        for (String key : new String[]{"right", "up", "up", "down"}) host.run("key key.createliberate.stratagem_" + key);
        host.run("key key.createliberate.stratagem up");
        host.tick(2);
    }

    @Test
    void structureLoadedThroughItsMenuFiresAnHeRoundAtAZombie() {
        assertTrue(host.level.m_8055_(core).m_61143_(SeafArtilleryBlock.ASSEMBLED));
        assertEquals(ModBlocks.MULTIBLOCK_PART.get(), host.level.m_8055_(core.m_7495_()).m_60734_());
        loadRoundThroughMenu("createliberate:seaf_artillery_round_he");
        host.run("/tp 3.5 64 8.5");
        host.run("look 0 0");
        callSeaf();
        host.run("look 0 20");
        host.run("click right");
        host.run("/tp 3.5 64 -30.5");
        SeafArtilleryShellEntity shell = null;
        // Ticks until a shell exists and has come down to y 120 or lower, for at most 400 ticks;
        // the last shell seen is kept from one tick to the next.
        for (int i = 0; i < 400 && (shell == null || shell.m_20186_() > 120); i++) {
            host.tick(1);
            var shells = host.level.m_6443_(SeafArtilleryShellEntity.class, new AABB(-50, 0, -50, 50, 300, 50), e -> true);
            shell = shells.isEmpty() ? shell : shells.get(0);
        }
        assertEquals("createliberate:seaf_artillery_round_he", shell.roundId());
        // A zombie is summoned at y 64 directly under the shell so the HE round lands on it; after
        // 40 ticks it has to be dead and the round used up.
        host.run("/summon minecraft:zombie " + shell.m_20185_() + " 64 " + shell.m_20189_());
        Zombie zombie = host.level.m_6443_(Zombie.class, shell.m_20191_().m_82363_(0, -100, 0), e -> true).get(0);
        host.tick(40);
        assertFalse(zombie.m_6084_());
        assertEquals(0, SeafArtilleryRoundInventory.countRounds(host.player));
    }

    @Test
    void breakingOnePartBreaksTheWholeStructure() {
        BlockPos other = build(20, 20);
        assertTrue(host.level.m_8055_(other).m_61143_(SeafArtilleryBlock.ASSEMBLED));
        host.level.m_46961_(other.m_7918_(1, -1, 1), true);
        for (int i = 0; i < 18; i++) {
            // The 18 offsets cover both layers, with x = i % 3 - 1, y = i / 9 - 1 and z = i / 3 %
            // 3 - 1; e.g. i = 14 gives (1, 0, 0), a stone ring block beside the core.
            BlockPos pos = other.m_7918_(i % 3 - 1, i / 9 - 1, i / 3 % 3 - 1);
            assertTrue(host.level.m_8055_(pos).m_60795_(), pos + " left standing");
        }
    }

    @Test
    void roundPutInTheMenuIsSavedWithThePlayerAndReachesTheClient() {
        loadRoundThroughMenu("createliberate:seaf_artillery_round_smoke");
        assertEquals(1, SeafArtilleryRoundsClient.count());
        ServerPlayer loaded = new ServerPlayer(host.server, host.level, "Dev");
        loaded.load(host.player.saveWithoutId(new CompoundTag()));
        assertEquals("createliberate:seaf_artillery_round_smoke", SeafArtilleryRoundInventory.firstRoundId(loaded));
        SeafArtilleryRoundInventory.consumeFirstRound(host.player);
    }

    @Test
    void callIsRefusedWithoutRounds() {
        // With no rounds the call must not hand out a beacon; with one round the beacon lands in
        // the offhand, and both are removed afterwards for the other tests.
        callSeaf();
        assertFalse(StratagemBeaconItem.hasStratagemBeaconInInventory(host.player));
        host.run("/createliberate fillStratagem seafArtillery 1 normal");
        callSeaf();
        assertInstanceOf(StratagemBeaconItem.class, host.player.m_21120_(InteractionHand.OFF_HAND).m_41720_());
        host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        SeafArtilleryRoundInventory.consumeFirstRound(host.player);
    }
}
