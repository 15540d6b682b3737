/*
 * Summons turret emplacements by command, mounts them with the same right click a player uses, and
 * drives their controls with simulated key events. One host is shared by both tests, and the
 * player is dismounted after each so the next mount starts on foot. The machine gun test checks
 * that fire goes on while the attack key is held, stops after release, and that the ammo count
 * shows in the overlay. The anti-tank test checks that holding the use key divides the field of
 * view by three and that releasing it restores the value.
 */
package net.lorrevia.createliberate.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lorrevia.createliberate.entity.DefensiveTurretEntity;
import net.lorrevia.createliberate.example.ExampleHost;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Riding a manual emplacement landed by hellpod: the attack key drives the trigger, the use key zooms the anti-tank. */
class DefensiveTurretControlsTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    @AfterEach
    void dismount() {
        host.player.stopRiding();
    }

    /**
     * Drops the named stratagem at x 2, y 64 and the given z, waits 40 ticks, then stands the
     * player half a block to the side, turns toward +x and right clicks; the callers use z 0 and z
     * 40 so the two emplacements never share the search box.
     */
    static DefensiveTurretEntity mount(String name, int z) {
        host.run("/createliberate summonStratagem " + name + " 2 64 " + z);
        host.tick(40);
        host.run("/tp 0.5 64 " + (z + 0.5));
        host.run("look -90 30");
        host.run("click right");
        host.tick(2);
        // The box spans x 1 to 4 and y 60 to 70 around the drop point, and the turret found there
        // must be exactly the one the player now rides.
        DefensiveTurretEntity turret = host.level.m_6443_(DefensiveTurretEntity.class, new AABB(1, 60, z - 1, 4, 70, z + 2), e -> true).get(0);
        assertSame(turret, host.player.m_20202_());
        return turret;
    }

    @Test
    void theTriggerFollowsTheAttackKeyForAsLongAsItIsHeld() {
        DefensiveTurretEntity hmg = mount("hmgEmplacement", 0);
        host.run("key key.attack down");
        // The server lets a hold lapse 8 ticks after its last report: only the client's resends keep it firing.
        host.tick(30);
        // The count is read after 30 ticks, well past the 8-tick lapse, and must still fall over
        // the next 10 ticks.
        int late = hmg.ammo();
        host.tick(10);
        assertTrue(hmg.ammo() < late, "still firing after 30 ticks held");
        assertEquals("stratagem.createliberate.turret_ammo [" + hmg.ammo() + "]", host.client.f_91065_.overlayMessage().getString());
        host.run("key key.attack up");
        host.tick(2);
        // Two ticks are allowed for the release to take effect; after that the count must stay
        // fixed for 20 ticks.
        int released = hmg.ammo();
        host.tick(20);
        assertEquals(released, hmg.ammo());
    }

    @Test
    void theUseKeyZoomsTheAntiTankEmplacement() {
        mount("antiTankEmplacement", 40);
        assertEquals(70.0, host.client.f_91063_.fov());
        host.run("key key.use down");
        host.tick(1);
        // Unzoomed the field of view is 70, so holding use must give 70 / 3, about 23.33, within
        // 1e-9.
        assertEquals(70.0 / 3, host.client.f_91063_.fov(), 1e-9);
        host.run("key key.use up");
        host.tick(1);
        assertEquals(70.0, host.client.f_91063_.fov());
    }
}
