/*
 * Checks the turret stratagems on one shared host built once for the class, so every test uses the
 * same world and player. Each test calls a turret in with land, which runs the summon command,
 * waits for the hellpod and picks the turret out near the centre of the target block. The test
 * then either spawns zombies and lets ticks pass, or drives the player's keys and clicks.
 * Afterwards it checks ammo, riding, removal or whether a zombie is still alive. The hmg test
 * moves the player and holds sneak, so it releases sneak before it returns.
 */
package net.lorrevia.createliberate.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lorrevia.createliberate.example.ExampleHost;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sentries and emplacements landed by hellpod; each scene is far from the others and from the player at spawn. */
class DefensiveTurretTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    static <T extends Entity> T at(Class<T> type, double x, double z) {
        // Searches a 2 by 2 column from y 60 to 70 around the point and takes the first hit. If
        // nothing is there yet, get(0) throws, and the test stops at that line.
        return host.level.m_6443_(type, new AABB(x - 1, 60, z - 1, x + 1, 70, z + 1), e -> true).get(0);
    }

    static DefensiveTurretEntity land(String name, int x, int z) {
        host.run("/createliberate summonStratagem " + name + " " + x + " 64 " + z);
        // Forty ticks give the hellpod time to come down and release its turret before the lookup.
        host.tick(40);
        return at(DefensiveTurretEntity.class, x + .5, z + .5);
    }

    static Zombie zombie(int x, int z) {
        host.run("/summon minecraft:zombie " + x + " 64 " + z);
        // The zombie stands at the block corner x, z, so the lookup at x + .5, z + .5 with its
        // one-block margin covers it.
        return at(Zombie.class, x + .5, z + .5);
    }

    @Test
    void machineGunSentryFromAHellpodKillsAZombieInRange() {
        land("machineGunSentry", 0, 200);
        // The zombie is ten blocks east of the sentry at 0, 200 and gets 60 ticks to be shot.
        Zombie zombie = zombie(10, 200);
        host.tick(60);
        assertFalse(zombie.m_6084_());
    }

    /** The gunner mounts, fires while he holds attack, gets off by sneaking, and a sneaking right-click doesn't mount. */
    @Test
    void hmgFiresOnlyWhileItsRiderHoldsAttack() {
        DefensiveTurretEntity hmg = land("hmgEmplacement", 2, 0);
        // Yaw -90 faces east, toward the emplacement landed two blocks along X.
        host.run("look -90 30");
        host.run("click right");
        host.tick(2);
        assertSame(hmg, host.player.m_20202_());
        // Ammo is read only once the player is seated, so the next ten idle ticks must leave it
        // unchanged.
        int full = hmg.ammo();
        host.tick(10);
        assertEquals(full, hmg.ammo());
        host.run("key key.attack down");
        host.tick(10);
        assertTrue(hmg.ammo() < full);
        host.run("key key.attack up");
        host.tick(10);
        // Sampled ten ticks after the release, and this value must then hold for the next 20
        // ticks.
        int released = hmg.ammo();
        host.tick(20);
        assertEquals(released, hmg.ammo());

        // Holding sneak for two ticks dismounts the gunner.
        host.run("key key.sneak down");
        host.tick(2);
        assertNull(host.player.m_20202_());
        host.run("/tp 0.5 64 0.5");
        host.run("look -90 30");
        // Sneak is still held here, so this right-click must not seat the player again.
        host.run("click right");
        host.tick(2);
        assertNull(host.player.m_20202_());
        // Releasing sneak keeps later tests, which share this player, from starting out sneaking.
        host.run("key key.sneak up");
        host.tick(1);
    }

    @Test
    void aSneakingHitDismantlesTheGrenadier() {
        DefensiveTurretEntity grenadier = land("grenadierBattlement", 2, 400);
        host.run("/tp 0.5 64 400.5");
        host.run("look -90 30");
        host.run("click left");
        // A plain left-click, with no tick after it, leaves the battlement in place.
        assertFalse(grenadier.m_213877_());
        host.run("key key.sneak down");
        host.tick(1);
        host.run("click left");
        host.run("key key.sneak up");
        host.tick(1);
        assertTrue(grenadier.m_213877_());
    }

    @Test
    void noShotWhileAHostileStandsInsideTheBlastRadius() {
        DefensiveTurretEntity autocannon = land("autocannonSentry", 0, -200);
        int full = autocannon.ammo();
        // The zombie three blocks away stands inside the blast radius and the one at 20 is out of
        // it. Unchanged ammo after 60 ticks shows the near one stops fire even at the far target.
        zombie(3, -200);
        zombie(20, -200);
        host.tick(60);
        assertEquals(full, autocannon.ammo());
    }
}
