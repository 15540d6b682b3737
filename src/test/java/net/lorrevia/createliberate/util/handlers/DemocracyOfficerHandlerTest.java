/*
 * Checks DemocracyOfficerHandler's anger on the host's player: how it decays over time, and the
 * traitor sequence started by launching dangerous cargo. The tests run in @Order, and the first
 * sets anger back to 0 at its end so that the second starts calm.
 */
package net.lorrevia.createliberate.util.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import net.lorrevia.createliberate.entity.Orbital380mmShellEntity;
import net.lorrevia.createliberate.entity.PayloadRocketEntity;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModEntities;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DemocracyOfficerHandlerTest {
    private static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    @Test
    @Order(1)
    void angerFallsByFiveEvery200Ticks() {
        DemocracyOfficerHandler.setAnger(host.player, 100);
        host.tick(200);
        assertEquals(95, DemocracyOfficerHandler.getAnger(host.player));
        DemocracyOfficerHandler.setAnger(host.player, 0);
    }

    /** Launched dangerous cargo makes its user a traitor: the title, a shell every 20 ticks, then death and a reset. */
    @Test
    @Order(2)
    void dangerousCargoMakesTheUserATraitorWhoIsShelledAndKilled() {
        AtomicInteger shells = new AtomicInteger();
        // Only shells joining the server-side level are counted.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, EntityJoinLevelEvent.class, e -> {
            if (e.getEntity() instanceof Orbital380mmShellEntity && !e.getLevel().f_46443_) shells.incrementAndGet();
        });
        host.player.setGameMode(true, false);
        PayloadRocketEntity rocket = ModEntities.PAYLOAD_ROCKET.get().m_20615_(host.level);
        rocket.m_6034_(10.5, 64, 0.5);
        rocket.setUserUuid(host.player.m_20148_());
        host.level.m_7967_(rocket);
        // TNT in slot 0 is the dangerous cargo.
        rocket.m_6836_(0, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:tnt"))));
        rocket.beginLaunchCountdown();
        while (!rocket.m_213877_()) host.tick(1);
        assertEquals(512, DemocracyOfficerHandler.getAnger(host.player));
        // The traitor title shows one tick after the rocket's removal.
        host.tick(1);
        assertEquals("title.createliberate.discovered_traitor", host.client.f_91065_.title().getString());
        host.tick(398);
        assertFalse(host.player.m_21224_());
        host.tick(1);
        // Death comes exactly 400 ticks after the removal: after 1 + 398 ticks the player is still
        // alive, and the next tick kills.
        assertTrue(host.player.m_21224_());
        // 21 shells match one every 20 ticks over those 400 ticks, counting both ends: 400 / 20 +
        // 1 = 21.
        assertEquals(21, shells.get());
        assertEquals(0, DemocracyOfficerHandler.getAnger(host.player));
    }
}
