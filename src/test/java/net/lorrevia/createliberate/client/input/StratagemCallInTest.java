/*
 * Drives the stratagem call-in through simulated keys and clicks on one shared host. It checks the
 * client screen, the thrown beacon, the ball it turns into, the delivered strike and the label
 * phases. Tests run in declared order because state carries over: the first needs no terminal,
 * while the later ones rely on the terminal and the card the second equips, and on the player
 * position restored at its end. typeCode is the path every call-in takes: hold the stratagem key,
 * press each direction of the type's sequence, release, then tick once.
 */
package net.lorrevia.createliberate.client.input;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.lorrevia.createliberate.client.ui.StratagemBeaconLabelRenderer;
import net.lorrevia.createliberate.client.ui.StratagemCooldownClient;
import net.lorrevia.createliberate.client.ui.StratagemScreen;
import net.lorrevia.createliberate.entity.OrbitalLaserEntity;
import net.lorrevia.createliberate.entity.StratagemBallEntity;
import net.lorrevia.createliberate.entity.StratagemBeaconEntity;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.StratagemBeaconPosS2CPacket;
import net.lorrevia.createliberate.network.StratagemSuccessC2SPacket;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.tracker.StratagemDeliveryTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The call-in as a person does it: stratagem key, code keys, key release, right click, then ticks. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StratagemCallInTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(dir);
    }

    /**
     * Each direction maps to a key id built from its enum name in lower case; the single tick
     * after release lets the completed code be handled before callers check the screen or the
     * offhand.
     */
    static void typeCode(StratagemType type) {
        host.key("key.createliberate.stratagem", "down");
        type.getSequence().forEach(d -> host.key("key.createliberate.stratagem_" + d.name().toLowerCase(), "press"));
        host.key("key.createliberate.stratagem", "up");
        host.tick(1);
    }

    /**
     * The box is 128 blocks wide around the origin and spans heights 0 to 320; the ball placed at
     * x 300.5 in the range test lies outside it.
     */
    static <T extends Entity> List<T> around(Class<T> type) {
        return host.level.m_45976_(type, new AABB(-64, 0, -64, 64, 320, 64));
    }

    @Test
    @Order(1)
    void noScreenWithoutTheTerminal() {
        // With no terminal equipped the key opens no screen, and the last chat message must be the
        // need_terminal key.
        host.key("key.createliberate.stratagem", "down");
        assertNull(host.client.f_91080_);
        assertEquals("stratagem.createliberate.need_terminal", host.localPlayer.messages.get(host.localPlayer.messages.size() - 1).getString());
        host.key("key.createliberate.stratagem", "up");
    }

    @Test
    @Order(2)
    void keysCallTheOrbitalLaserAndTheThrownBeaconBringsItOverTheLandingPoint() {
        host.run("equip createliberate:stratagem_terminal");
        host.run("equip createliberate:stratagem_orbital_laser");
        ItemStack offhand = new ItemStack(ModItems.COOLANT_CANISTER.get());
        host.player.m_21008_(InteractionHand.OFF_HAND, offhand);

        // Clearing the cooldown cache first means the supply count of 3 can only come from the
        // request the screen sends when it opens.
        StratagemCooldownClient.clear();
        host.key("key.createliberate.stratagem", "down");
        assertInstanceOf(StratagemScreen.class, host.client.f_91080_);
        // the screen's cooldown request was answered: the client knows the laser's supply uses again
        assertEquals(3, StratagemCooldownClient.getSupplyUsesLeft("orbital_laser"));
        host.key("key.createliberate.stratagem", "up");
        typeCode(StratagemType.ORBITAL_LASER);
        assertNull(host.client.f_91080_);
        // After the code matches, the offhand holds a beacon tagged orbital_laser that stores the
        // canister which was there before; the cooldown starts at once and the supply uses drop
        // from 3 to 2.
        ItemStack beacon = host.player.m_21206_();
        assertEquals("orbital_laser", StratagemBeaconItem.getStratagemType(beacon));
        assertEquals(offhand.m_41720_(), StratagemBeaconItem.getStoredOffhand(beacon).m_41720_());
        assertFalse(StratagemCooldownClient.canUse("orbital_laser"));
        assertEquals(2, StratagemCooldownClient.getSupplyUsesLeft("orbital_laser"));

        // After these two clicks the canister is back in the offhand and exactly one beacon entity
        // exists in the world.
        host.click(1, 1);
        host.click(1, 0);
        assertEquals(ModItems.COOLANT_CANISTER.get(), host.player.m_21206_().m_41720_());
        assertEquals(1, around(StratagemBeaconEntity.class).size());
        // Ticks at most 60 times and stops as soon as a ball exists; the ball must sit at ground
        // height 64, the beacon entity must be gone, and the label list must hold exactly one
        // entry in the DEPLOY phase.
        for (int i = 0; i < 60 && around(StratagemBallEntity.class).isEmpty(); i++) host.tick(1);
        StratagemBallEntity ball = around(StratagemBallEntity.class).get(0);
        assertEquals(64.0, ball.m_20186_(), 1e-6);
        assertTrue(around(StratagemBeaconEntity.class).isEmpty());
        var labels = StratagemBeaconLabelRenderer.computeEntries(host.client);
        assertEquals(List.of(StratagemBeaconPosS2CPacket.Phase.DEPLOY), labels.stream().map(e -> e.phase).toList());

        // Ten ticks later the laser has the ball's x and z, stands above it, and the label phase
        // has moved on to ATTACK.
        host.tick(10);
        OrbitalLaserEntity laser = around(OrbitalLaserEntity.class).get(0);
        assertEquals(ball.m_20185_(), laser.m_20185_(), 1e-6);
        assertEquals(ball.m_20189_(), laser.m_20189_(), 1e-6);
        assertTrue(laser.m_20186_() > ball.m_20186_());
        assertEquals(StratagemBeaconPosS2CPacket.Phase.ATTACK, StratagemBeaconLabelRenderer.computeEntries(host.client).get(0).phase);

        // a second call is refused by the cooldown: the code no longer matches, and the server refuses it too
        typeCode(StratagemType.ORBITAL_LASER);
        // The success packet goes straight to the server and skips the client check; the offhand
        // still holding the canister shows that no second beacon was handed out.
        ModMessages.INSTANCE.sendToServer(new StratagemSuccessC2SPacket("orbital_laser"));
        assertEquals(ModItems.COOLANT_CANISTER.get(), host.player.m_21206_().m_41720_());
    }

    @Test
    @Order(3)
    void aBeaconThrownAtAWallBouncesBackAndSticksOnTheGround() {
        host.run("equip createliberate:stratagem_orbital_precision");
        // Builds a stone column at z 4 from y 64 to 69, straight ahead of a player at 0.5 64 0.5
        // looking at yaw 0, which faces +z.
        for (int y = 64; y < 70; y++) host.level.m_7731_(new BlockPos(0, y, 4), Blocks.f_50069_.m_49966_(), 3);
        host.run("look 0 0");
        host.run("/tp 0.5 64 0.5");
        typeCode(StratagemType.ORBITAL_PRECISION);
        host.run("click right");
        // The laser's ball from the previous test is still in range, so the loop waits for a
        // second ball and the new one is picked out by its type; it must land short of the wall at
        // z 4, on the ground.
        for (int i = 0; i < 60 && around(StratagemBallEntity.class).size() < 2; i++) host.tick(1);
        StratagemBallEntity ball = around(StratagemBallEntity.class).stream()
                .filter(b -> b.getStratagemType().equals("orbital_precision")).findFirst().orElseThrow();
        assertTrue(ball.m_20189_() < 4.0, "landed in front of the wall: " + ball.m_20182_());
        assertEquals(64.0, ball.m_20186_(), 1e-6);
    }

    @Test
    @Order(4)
    void beaconPhasesGoOnlyToPlayersWithin256Blocks() {
        // Places a ball by hand at x 300.5, 300 blocks from the player, and registers its delivery
        // directly, so no call-in is involved.
        StratagemBallEntity ball = ModEntities.STRATAGEM_BALL.get().m_20615_(host.level);
        ball.m_6034_(300.5, 64, 0.5);
        ball.setStratagemType("orbital_precision");
        ball.setPlacedTime(host.level.m_46467_());
        host.level.m_7967_(ball);
        StratagemDeliveryTracker.register(host.level, ball, "orbital_precision", ball.getPlacedTime(), null);
        host.tick(1);
        assertTrue(StratagemBeaconLabelRenderer.computeEntries(host.client).stream().noneMatch(e -> e.deliveryUUID.equals(ball.m_20148_())));
        host.run("/tp 100 64 0.5");
        // At x 100 the player is 200.5 blocks from the ball, inside 256, so an entry with the
        // ball's id must now appear.
        host.tick(1);
        assertTrue(StratagemBeaconLabelRenderer.computeEntries(host.client).stream().anyMatch(e -> e.deliveryUUID.equals(ball.m_20148_())));
        // Puts the player back at the start position for the next test.
        host.run("/tp 0.5 64 0.5");
    }

    @Test
    @Order(5)
    void aBeaconHeldAtDeathDropsAsABeaconEntityAndGivesBackTheOffhandItem() {
        host.run("equip createliberate:stratagem_orbital_railcannon_strike");
        host.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.COOLANT_CANISTER.get()));
        typeCode(StratagemType.ORBITAL_RAILCANNON_STRIKE);
        assertEquals("orbital_railcannon_strike", StratagemBeaconItem.getStratagemType(host.player.m_21206_()));
        int before = around(StratagemBeaconEntity.class).size();
        // Dying with the beacon in the offhand must add one beacon entity, drop the stored
        // canister as an item, and drop no beacon item.
        host.run("/kill");
        assertEquals(before + 1, around(StratagemBeaconEntity.class).size());
        assertTrue(around(ItemEntity.class).stream().anyMatch(e -> e.m_32055_().m_150930_(ModItems.COOLANT_CANISTER.get())));
        assertTrue(around(ItemEntity.class).stream().noneMatch(e -> e.m_32055_().m_150930_(ModItems.STRATAGEM_BEACON.get())));
    }
}
