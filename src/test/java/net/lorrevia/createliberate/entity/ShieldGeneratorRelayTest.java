/*
 * Calls in the shield generator relay on one shared host and checks its dome. An arrow fired at
 * the dome from just outside must bounce back and drain the shield. A shield emptied by hand must
 * drop, after which the relay and its hellpod are removed. land waits for the landing and picks
 * the relay out at the centre of the target block.
 */
package net.lorrevia.createliberate.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lorrevia.createliberate.example.ExampleHost;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shield generator relay landed by hellpod. */
class ShieldGeneratorRelayTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    static <T extends Entity> T at(Class<T> type, double x, double z) {
        // Takes the first entity in a 2 by 2 column from y 60 to 70 around the point.
        return host.level.m_6443_(type, new AABB(x - 1, 60, z - 1, x + 1, 70, z + 1), e -> true).get(0);
    }

    static ShieldGeneratorRelayEntity land(int z) {
        host.run("/createliberate summonStratagem shieldGeneratorRelay 0 64 " + z);
        host.tick(40);
        return at(ShieldGeneratorRelayEntity.class, .5, z + .5);
    }

    @Test
    void arrowShotIntoTheShieldIsDeflectedAndDrainsIt() {
        ShieldGeneratorRelayEntity relay = land(200);
        float full = relay.shield();
        // The arrow starts 1.5 blocks beyond the dome's edge on +Z and moves -Z at 3 blocks per
        // tick, so it reaches the dome within one tick.
        double z = relay.shieldCenter().f_82481_ + relay.shieldRadius() + 1.5;
        host.run("/summon minecraft:arrow 0.5 65 " + z + " {Motion:[0.0,0.0,-3.0]}");
        Arrow arrow = at(Arrow.class, .5, z);
        host.tick(1);
        // A positive Z velocity after one tick means the arrow was turned back.
        assertTrue(arrow.m_20184_().f_82481_ > 0);
        assertTrue(relay.shield() < full);
    }

    @Test
    void relayCollapsesAtZeroShieldAndItsPodSinks() {
        ShieldGeneratorRelayEntity relay = land(-200);
        // The pod is searched for at the same block centre as the relay.
        HellpodEntity pod = at(HellpodEntity.class, .5, -199.5);
        // Absorbing the full current shield brings it to zero.
        relay.absorb(relay.shield());
        assertFalse(relay.shieldActive());
        // Forty ticks after the shield drops, both the relay and its pod are gone.
        host.tick(40);
        assertTrue(relay.m_213877_());
        assertTrue(pod.m_213877_());
    }
}
